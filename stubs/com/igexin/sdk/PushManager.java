// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager). The push server is a host: after
// initialize() this stand-in gives the app a client id (kept in the app's preferences) and reports
// pid, client id and online state to the registered GTIntentService. Messages that the server
// would send come in through deliverMessage() and deliverNotificationClick(), and reach the
// service only while push is turned on.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_push_standin";
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context appContext;
    private GTIntentService receiver;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void initialize(Context context, Class<?> pushServiceClass) {
        appContext = context.getApplicationContext();
        if (!prefs(context).contains("cid")) {
            prefs(context).edit().putString("cid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        connect();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        try {
            receiver = serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + serviceClass, e);
        }
        appContext = context.getApplicationContext();
        connect();
    }

    private void connect() {
        if (receiver == null || appContext == null || !prefs(appContext).contains("cid")) {
            return;
        }
        final GTIntentService target = receiver;
        final String cid = getClientid(appContext);
        main.post(() -> {
            target.onReceiveServicePid(appContext, Process.myPid());
            target.onReceiveClientId(appContext, cid);
            target.onReceiveOnlineState(appContext, isPushTurnedOn(appContext));
        });
    }

    /** @return the client id, or null before initialize() */
    public String getClientid(Context context) {
        return prefs(context).getString("cid", null);
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("on", true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("on", false).apply();
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean("on", true);
    }

    /** A pass-through message from the push server. @return whether it reached the app */
    public boolean deliverMessage(String taskId, String messageId, byte[] payload) {
        if (receiver == null || !isPushTurnedOn(appContext)) return false;
        final GTIntentService target = receiver;
        final GTTransmitMessage msg = new GTTransmitMessage(null, taskId, messageId,
                appContext.getPackageName(), getClientid(appContext), payload);
        main.post(() -> target.onReceiveMessageData(appContext, msg));
        return true;
    }

    /** The user tapped the notification of a message. @return whether it reached the app */
    public boolean deliverNotificationClick(String taskId, String messageId, String title, String content) {
        if (receiver == null || !isPushTurnedOn(appContext)) return false;
        final GTIntentService target = receiver;
        final GTNotificationMessage msg = new GTNotificationMessage(null, taskId, messageId,
                appContext.getPackageName(), getClientid(appContext), title, content);
        main.post(() -> {
            target.onNotificationMessageArrived(appContext, msg);
            target.onNotificationMessageClicked(appContext, msg);
        });
        return true;
    }
}
