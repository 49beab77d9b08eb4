/*
 * Holds three shared executors behind a lazily created singleton: a single-thread executor, a
 * fixed pool of three threads, and one that posts tasks to the main looper through a Handler.
 * Callers fetch an executor with a getter and submit Runnables to it.
 */
package com.belvilor.platcommon.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    private static final String TAG = "AppExecutors";
    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AppExecutors INSTANCE;

    private final Executor diskIO;

    private final Executor mainThread;

    private final Executor networkIO;

    private AppExecutors(Executor diskIO, Executor mainThread, Executor networkIO) {
        this.diskIO = diskIO;
        this.mainThread = mainThread;
        this.networkIO = networkIO;
    }

    /**
     * 单例
     *
     * @return AppExecutors对象
     *
     */
    public static AppExecutors getInstance() {
        if (INSTANCE == null) {
            synchronized (AppExecutors.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppExecutors();
                }
            }

        }

        return INSTANCE;
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public Executor getMainThread() {
        // The no-argument constructor stores the MainThreadExecutor in networkIO, so this returns
        // the main-looper executor.
        return networkIO;
    }

    public Executor getNetworkIO() {
        // Returns the mainThread field, which the no-argument constructor fills with the
        // three-thread pool.
        return mainThread;
    }

    public AppExecutors() {
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(3),
                new MainThreadExecutor());
    }

    private static class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            handler.post(command);
        }
    }
}
