/*
 * Sets up the whole app process. A static block installs the default header and footer for
 * SmartRefreshLayout when the class loads. onCreate stores the instance and context, runs the
 * startup initializers, and then initializes the API client with the configured host and port,
 * passing it an ApiEventListener. Toast and title bar defaults are set last. The application is
 * its own LifecycleOwner and moves to CREATED in onCreate. API events go through ApiEventListener,
 * which switches to the main thread and, unless the login screen is on top, posts a clear marker
 * and shows a session error.
 */
package com.belvilor.platcommon;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.belvilor.basemodule.titlebar.TitleBar;
import com.belvilor.basemodule.titlebar.initializer.BaseBarInitializer;
import com.belvilor.http.BelvilorApi;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.model.EmptyMarker;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.core.app.AppInitializer;
import com.belvilor.platcommon.session.SessionManager;
import com.belvilor.platcommon.ui.startup.LoginActivity;
import com.belvilor.platcommon.utils.AppExecutors;
import com.belvilor.platcommon.wisdom.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import lib.base.common.util.ConfigurationHandler;
import lib.base.common.util.StringUtils;
import com.belvilor.platcommon.utils.Logger2;
import lib.base.ui.helper.ContextInitializer;
import lib.base.ui.toast.ToastInterceptor;
import lib.base.ui.toast.ToastUtils;
import lib.network.http.listener.OnApiEventListener;

import org.greenrobot.eventbus.EventBus;

import support.startup.StartupHelper;

/**
 * app的全局上下文，用于生命周期监听
 */

public class MyApplication extends Application implements LifecycleOwner {

    /**
     * Set in onCreate; null before then.
     */
    private static Context appContext;
    private static MyApplication instance;
    /**
     * Created once in onCreate and passed to BelvilorApi.init, so it is null until then.
     */
    private static ApiEventListener apiEventListener;

    /**
     * Backs getLifecycle; onCreate sends it ON_CREATE.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);


    public static ApiEventListener getApiEventListener() {
        return apiEventListener;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    static {
        //设置全局的刷新头和刷新尾
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator() {
            // Called for each refresh layout that has no header of its own. It sets the layout's
            // primary colors, then builds a classic header with a translating spinner, a hidden
            // last-refresh time and 14-size texts.
            @Override
            public com.scwang.smartrefresh.layout.api.RefreshHeader createRefreshHeader(Context context, com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.transparent, R.color.col_txt_gray);
                return new com.scwang.smartrefresh.layout.header.ClassicsHeader(context)
                        .setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Translate).setEnableLastTime(false).setArrowResource(R.mipmap.arrow_down_gray).setDrawableArrowSize(17.0F)
                        .setDrawableMarginRight(5.0F).setTextSizeTime(14.0F).setTextSizeTitle(14.0F);
            }
        });
        // Same scheme for footers: a classic footer with a translating spinner and a 14-size
        // title.
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator() {
            @Override
            public com.scwang.smartrefresh.layout.api.RefreshFooter createRefreshFooter(Context context, com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                return new com.scwang.smartrefresh.layout.footer.ClassicsFooter(context).setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Translate)
                        .setTextSizeTitle(14.0F);
            }
        });
    }

    //初始化sdk
    public void initSdks(Application application) {
        //初始化吐司
        ToastUtils.init(application);
        // Logging follows DEBUG_ENABLED, which is false in this build.
        BelvilorApi.getInstance().setEnableLog(BuildInfo.DEBUG_ENABLED);
        //判断吐司
        ToastUtils.setInterceptor(new ToastInterceptor() {
            @Override
            public boolean intercept(Toast toast, CharSequence text) {
                // The base interceptor decides: true suppresses the toast and logs it as an empty
                // toast, while false lets it show and logs its text.
                boolean result = super.intercept(toast, text);
                if (result) {
                    Logger2.warn("Toast", "空 Toast");
                } else {
                    Log.i("Toast", text.toString());
                }
                return result;
            }
        });
        TitleBar.setDefaultInitializer(new BaseBarInitializer() {

            @Override
            protected TextView createTextView(Context context) {
                return new AppCompatTextView(context);
            }

            @Override
            public Drawable getBackgroundDrawable(Context context) {
                // Uses the captured application, not the context parameter, to resolve the primary
                // color.
                return new ColorDrawable(ContextCompat.getColor(application, R.color.common_primary_color));
            }

            @Override
            public Drawable getBackIcon(Context context) {
                return ContextCompat.getDrawable(context, R.drawable.arrows_left_ic);
            }
        });
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets ConfigurationHandler refresh its state after a configuration change.
        ConfigurationHandler.getInstance().update();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // Set before the initializers below, so getInstance already returns it while they run.
        instance = MyApplication.this;
        StartupHelper.install(this);
        appContext = getApplicationContext();
        AppInitializer.getInstance().init(this);
        // Must exist before BelvilorApi.init, which receives it as the event listener.
        apiEventListener = new ApiEventListener();
        try {//初始化sdk
            // An empty port makes Integer.valueOf parse DEFAULT_APPID and pass the result in the
            // port's place. A non-numeric value throws NumberFormatException, which lands in the
            // catch below and skips both init and updateUserAuth.
            String port = AppConfig.getInstance().getPort();
            if (StringUtils.isEmpty(port)) {
                BelvilorApi.getInstance().init(appContext, AppConfig.getInstance().getHost(), Integer.valueOf(BuildInfo.DEFAULT_APPID), apiEventListener);
            } else {
                BelvilorApi.getInstance().init(appContext, AppConfig.getInstance().getHost(), Integer.valueOf(port), apiEventListener);
            }
            // Runs only when init returned without throwing.
            BelvilorApi.getInstance().updateUserAuth("1", "1");
        } catch (Exception e) {
            System.out.println("exception =" + e.toString());
        }
        // Runs after the API setup even if that setup failed, because the exception is caught
        // above.
        ContextInitializer.getInstance().init(getAppContext());
        //初始化sdk
        initSdks(MyApplication.this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Its constructor is private, so only MyApplication creates it, in onCreate; as an inner class
     * it keeps a reference to the application.
     */
    public class ApiEventListener implements OnApiEventListener {

        private ApiEventListener() {
        }

        @Override
        public void onEvent(int eventType, String reason) {
            // 当前页面不是登录页时，发送清除事件并交给会话管理处理
            AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    BaseActivity activity = ActivityStack.getInstance().getTopActivity();
                    // An empty stack gives null, and null is not a LoginActivity, so the clear and
                    // the session error still run, with a null activity.
                    if (!(ActivityStack.getInstance().getTopActivity() instanceof LoginActivity)) {
                        //发送清除指令
                        EmptyMarker clearMarker = new EmptyMarker();
                        // The clear marker is posted to subscribers before SessionManager shows
                        // the error.
                        EventBus.getDefault().post(clearMarker);
                        SessionManager.getInstance().showSessionError(activity, 0);
                    }
                }
            });
        }
    }


}
