/*
 * Turns connectivity broadcasts into listener callbacks. onReceive reads the NetworkInfo extra,
 * classifyNetwork maps it to Wi-Fi, mobile or none, and every registered NetworkChangeListener
 * gets the matching call. The listener list is held by reference, so a list passed to the
 * constructor is shared with the caller, and addListener and removeListener change that same list.
 */
package com.belvilor.platcommon.softbody.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络改变接收对象
 * 监听网络改变并根据当前的网络状态进行相应的操作。
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Marks classifyNetwork's int result as one of the codes below. With SOURCE retention, it
     * leaves no trace at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface NetworkType {

    }

    /**
     * Internal classification codes, kept separate from ConnectivityManager's own TYPE_ constants.
     */
    private static final int               TYPE_WIFI   = 0;
    private static final int               TYPE_MOBILE = 1;
    private static final int               TYPE_NONE   = 2;

    private List<NetworkChangeListener> listeners;

    /**
     * A null argument is replaced by a new empty list, so the later contains and add calls always
     * have a list to work on.
     */
    public NetworkChangeReceiver(List<NetworkChangeListener> listeners) {
        if (null == listeners) {
            this.listeners = new ArrayList<>();
        } else {
            this.listeners = listeners;
        }
    }

    /**
     * 添加网络监听者
     *
     * @param listener 网络监听者
     */
    public void addListener(@NonNull NetworkChangeListener listener) {
        // Listeners are compared with equals, so registering the same one twice leaves a single
        // entry and it is called once per broadcast.
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    /**
     * 移除网络监听者
     *
     * @param listener 网络监昕者
     */
    public void removeListener(@NonNull NetworkChangeListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }

        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listeners, the broadcast is ignored before its extra is read.
        if (null == listeners || listeners.size() <= 0) {
            return;
        }

        Parcelable parcelableExtra = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        NetworkInfo networkInfo = (NetworkInfo)parcelableExtra;
        int type = classifyNetwork(networkInfo);
        switch (type) {
            // Each listener receives exactly one of the three callbacks per broadcast, in list
            // order.
            case TYPE_WIFI:
                for (NetworkChangeListener listener : listeners) {
                    listener.onWifiConnected();
                }
                break;

            case TYPE_MOBILE:
                for (NetworkChangeListener listener : listeners) {
                    listener.onMobileConnected();
                }
                break;

            case TYPE_NONE:
                for (NetworkChangeListener listener : listeners) {
                    listener.onNetworkDisconnected();
                }
                break;

            // classifyNetwork returns only the three codes above, so this branch is not reached.
            default:
                break;
        }
    }

    /**
     * 对网络类型进行分类
     */
    @NetworkType
    private int classifyNetwork(NetworkInfo networkInfo) {
        // Only a CONNECTED state counts as connected. A connection of any other type, such as
        // Ethernet, and any state other than CONNECTED map to TYPE_NONE and are reported as a
        // disconnect.
        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return TYPE_MOBILE;
            }
        }

        return TYPE_NONE;
    }

    /**
     * Starts with an empty list of its own, so the receiver shares no list with a caller.
     */
    public NetworkChangeReceiver() {
        this.listeners = new ArrayList<>();
    }
}
