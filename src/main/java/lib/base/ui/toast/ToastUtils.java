package lib.base.ui.toast;

import android.app.Application;

/**
 * App-wide toast settings: the application that shows the toasts and the interceptor that
 * may hold one back.
 */
public final class ToastUtils {

    private static Application application;

    private static ToastInterceptor interceptor = new ToastInterceptor();

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void setInterceptor(ToastInterceptor toastInterceptor) {
        interceptor = toastInterceptor != null ? toastInterceptor : new ToastInterceptor();
    }
}
