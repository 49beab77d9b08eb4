package com.belvilor.platcommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.belvilor.basemodule.db.date.AppDateBase;
import com.belvilor.http.util.HttpStringUtil;
import com.belvilor.platcommon.cache.CacheDbHelper;
import com.belvilor.platcommon.db.date.MainDateBase;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.softbody.net.NetworkStateHelper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.TestLifecycleApplication;

import standin.PlatformServer;

/**
 * The application of tests and of the start (robolectric.properties): before MyApplication.onCreate runs, it starts
 * the platform stand-in on 127.0.0.1 (anew for each test, with its GB28181 access stand-in) and points the app's server
 * preferences at it, so that nothing ever contacts the address BuildInfo names.
 */
public class TestApplication extends MyApplication implements TestLifecycleApplication {

    private static PlatformServer server;

    /** The screens this test's app created. */
    private final List<Activity> screens = new ArrayList<>();

    public static PlatformServer server() {
        return server;
    }

    /** The app keeps its databases open in static fields: a new process opens this test's new files. */
    private static void forgetDatabases() {
        for (Class<?> holder : new Class<?>[] {CacheDbHelper.class, MainDateBase.class, AppDateBase.class}) {
            try {
                java.lang.reflect.Field instance = holder.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The soft body's network receiver was registered with an earlier test's application: a new process registers anew. */
    private static void forgetNetworkReceiver() {
        try {
            java.lang.reflect.Field initialized = NetworkStateHelper.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.set(NetworkStateHelper.INSTANCE, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        // Each test starts as a new process would: no token or screen of an earlier test, and a new stand-in with
        // the file's data, so that no test sees another's changes.
        HttpStringUtil.setAccessToken(null);
        HttpStringUtil.setRefreshToken(null);
        ActivityStack.getInstance().exitApp();
        forgetDatabases();
        forgetNetworkReceiver();
        if (server != null) {
            server.stop();
        }
        try {
            server = PlatformServer.start(new File("stubs/standin/platform.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        getSharedPreferences("belvilor.config", Context.MODE_PRIVATE).edit()
                .putString(AppPreferences.SERVER_IP_KEY, "127.0.0.1")
                .putString(AppPreferences.SERVER_PORT_KEY, String.valueOf(server().getPort()))
                .commit();
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                screens.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * The test's process ends, as a phone's would: what its screens, their fragments and the app still wait for (HTTP
     * answers, work posted by the app's threads) is dropped with their lifecycles, instead of running in the next test.
     * Robolectric never destroys a screen by itself, and the app's threads outlive the test.
     */
    @Override
    public void afterTest(Method method) {
        for (Activity screen : screens) {
            if (screen instanceof FragmentActivity) {
                end(((FragmentActivity) screen).getSupportFragmentManager());
            }
            if (screen instanceof LifecycleOwner) {
                end((LifecycleOwner) screen);
            }
        }
        end(this);
    }

    private static void end(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            end(fragment.getChildFragmentManager());
            end(fragment);
        }
    }

    private static void end(LifecycleOwner owner) {
        if (owner.getLifecycle() instanceof LifecycleRegistry
                && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.DESTROYED);
        }
    }
}
