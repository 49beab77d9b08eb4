/*
 * Enum singleton that owns one connectivity-change broadcast receiver. init registers it once, and
 * register or unRegister add or remove listeners on that receiver. Listeners added before init are
 * kept, but no broadcasts reach the receiver until init registers it.
 */
package com.belvilor.platcommon.softbody.net;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 网络状态监听管理：注册一个系统网络变化广播接收者，把网络变化分发给各个监听者
 */
public enum NetworkStateHelper {

    INSTANCE;

    private final NetworkChangeReceiver receiver = new NetworkChangeReceiver();

    private boolean initialized;

    /**
     * 注册网络变化广播，重复调用只注册一次
     */
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        // Uses the application context, so the registration is not tied to the component that
        // called init.
        context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        initialized = true;
    }

    public void register(NetworkChangeListener listener) {
        receiver.addListener(listener);
    }

    public void unRegister(NetworkChangeListener listener) {
        receiver.removeListener(listener);
    }
}
