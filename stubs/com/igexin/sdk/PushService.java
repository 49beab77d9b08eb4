// Stand-in for the Getui push SDK (com.igexin.sdk.PushService): the SDK's own service, which the
// app subclasses. This stand-in keeps its connection in PushManager, so the service does nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
