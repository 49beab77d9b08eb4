package com.qualerix.simplesip;

import android.content.Context;

import com.qualerix.simplesip.ua.Receiver;

/** Switches the SIP stack on for an app: keeps the application context, sets the message trace. */
public class SipEngine {
    /** When true the provider logs every SIP message it sends and receives. */
    public static volatile boolean debug;

    public static void on(Context context, boolean debug) {
        Receiver.mContext = context.getApplicationContext();
        SipEngine.debug = debug;
    }
}
