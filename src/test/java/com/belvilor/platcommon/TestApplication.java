package com.belvilor.platcommon;

import android.content.Context;

import com.belvilor.basemodule.db.date.AppDateBase;
import com.belvilor.http.util.HttpStringUtil;
import com.belvilor.platcommon.cache.CacheDbHelper;
import com.belvilor.platcommon.db.date.MainDateBase;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.module.config.AppPreferences;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import standin.PlatformServer;

/**
 * The application of tests and of the start (robolectric.properties): before MyApplication.onCreate runs, it starts
 * the platform stand-in on 127.0.0.1 (anew for each test) and points the app's server preferences at it, so that nothing
 * ever contacts the address BuildInfo names.
 */
public class TestApplication extends MyApplication {

    private static PlatformServer server;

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

    /**
     * The screens of an earlier test are gone in a new process: they are destroyed, so that the answers still on their
     * way to them (requests bound to their lifecycle) are dropped instead of landing in this test.
     */
    private static void destroyEarlierScreens() {
        try {
            java.lang.reflect.Field field = ActivityStack.class.getDeclaredField("activities");
            field.setAccessible(true);
            for (Object screen : new java.util.ArrayList<>((java.util.List<?>) field.get(ActivityStack.getInstance()))) {
                androidx.lifecycle.Lifecycle lifecycle = ((androidx.lifecycle.LifecycleOwner) screen).getLifecycle();
                if (lifecycle instanceof androidx.lifecycle.LifecycleRegistry) {
                    ((androidx.lifecycle.LifecycleRegistry) lifecycle).setCurrentState(androidx.lifecycle.Lifecycle.State.DESTROYED);
                }
            }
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
        destroyEarlierScreens();
        ActivityStack.getInstance().exitApp();
        forgetDatabases();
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
    }
}
