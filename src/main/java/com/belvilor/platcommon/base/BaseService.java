/*
 * Provides an abstract Service base class that logs each lifecycle and memory callback, then calls
 * the default handling.
 */
package com.belvilor.platcommon.base;

import android.app.Service;
import android.content.Intent;

import com.belvilor.platcommon.utils.Logger2;

/**
 * Service基类
 */
public abstract class BaseService extends Service {

    @Override
    public void onCreate() {
        // Always logs BaseService.class, not the running subclass, so every subclass logs under
        // the same name.
        Logger2.logClass(BaseService.class);

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger2.logClass(BaseService.class);

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Logger2.logClass(BaseService.class);

        super.onLowMemory();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger2.logClass(BaseService.class);

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onTrimMemory(int level) {
        Logger2.logClass(BaseService.class);

        super.onTrimMemory(level);
    }
}
