package com.belvilor.platcommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvilor.platcommon.core.app.AppInitializer;
import com.belvilor.platcommon.utils.AppExecutors;

/**
 * Process environment: the application context, a main-thread handler and background execution.
 */
public final class AppEnvironment {

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    private static final ThreadHelper THREAD_HELPER = new ThreadHelper();

    private Handler handler;

    private AppEnvironment() {
    }

    /** Called once by AppInitializer when the application starts. */
    public static void init() {
        INSTANCE.getHandler();
    }

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public static ThreadHelper getThreadHelper() {
        return THREAD_HELPER;
    }

    public Context getContext() {
        return AppInitializer.getInstance().getContext();
    }

    /** A handler of the main thread. */
    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** Runs the task on a background thread. */
    public void execute(Runnable task) {
        AppExecutors.getInstance().getDiskIO().execute(task);
    }

    public static final class ThreadHelper {

        public void runInBackground(Runnable task) {
            INSTANCE.execute(task);
        }

        public void runOnUiThread(Runnable task) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                INSTANCE.getHandler().post(task);
            }
        }
    }
}
