/*
 * Wraps a process-local LocalBroadcastManager in an eagerly created singleton, so broadcasts never
 * leave the app. init must succeed first; until then, sending, registering and unregistering only
 * log an error and return. registerReceiver records each receiver in registeredReceivers, and
 * unregisterAll walks that list to detach everything registered through this class in one call.
 */
package com.belvilor.platcommon.event.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvilor.platcommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 广播管理类
 */
public class AppBroadcastManager {

    private static AppBroadcastManager INSTANCE = new AppBroadcastManager();

    private List<BroadcastReceiver> registeredReceivers = new ArrayList<>();

    private LocalBroadcastManager localBroadcastManager;

    public static AppBroadcastManager getInstance() {
        return INSTANCE;
    }


    /**
     * Returns false for a null context; otherwise the shared LocalBroadcastManager for the context
     * is kept and reused by every later call.
     */
    public boolean init(Context context) {
        Logger2.enter();
        if (context == null) {
            Logger2.error("context is null");
            return false;
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        if (localBroadcastManager == null) {
            Logger2.error("mLocalBroadcast is null");
            return false;
        }
        return true;
    }

    public void sendAction(String action) {
        Logger2.info("action is " + action);
        sendBroadcast(new Intent(action));
    }

    public void sendBroadcast(Intent intent) {
        Logger2.info("sendBroadcast enter");
        if (localBroadcastManager == null) {
            Logger2.error("mLocalBroadcast is null");
            return;
        }
        localBroadcastManager.sendBroadcast(intent);
        Logger2.info("sendBroadcast finished");

    }

    /**
     * An empty actions array still registers the receiver, but with a filter that matches no
     * intent. Registering the same receiver twice adds it to registeredReceivers twice.
     */
    public void registerReceiver(BroadcastReceiver receiver, String... actions) {
        if (receiver == null || actions == null || localBroadcastManager == null) {
            Logger2.error("param is null or mLocalBroadcast is null");
            return;
        }

        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        localBroadcastManager.registerReceiver(receiver, filter);
        registeredReceivers.add(receiver);
    }

    /**
     * Removes only one list entry per call, while LocalBroadcastManager drops every filter
     * registered for that receiver.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver == null || localBroadcastManager == null) {
            Logger2.error("param is null or mLocalBroadcast is null");
            return;
        }
        localBroadcastManager.unregisterReceiver(receiver);
        registeredReceivers.remove(receiver);
    }

    /**
     * Clears the list after detaching each receiver, so a second call has nothing left to
     * unregister.
     */
    public void unregisterAll() {
        if (localBroadcastManager == null) {
            Logger2.error("mLocalBroadcast is null");
            return;
        }

        for (BroadcastReceiver receiver : registeredReceivers) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        registeredReceivers.clear();
    }

}
