package lib.base.ui.toast;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * Decides whether a toast is held back; the default holds back toasts without text.
 */
public class ToastInterceptor {

    /** @return true to hold the toast back */
    public boolean intercept(Toast toast, CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
