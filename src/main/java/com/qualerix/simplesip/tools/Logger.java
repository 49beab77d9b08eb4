/*
 * Wraps android.util.Log at debug, info and error levels, with a fixed tag unless the caller gives
 * one.
 */
package com.qualerix.simplesip.tools;

import android.util.Log;

/** Log helper shared by the app and the SIP stack; a first argument of several is the tag. */
public class Logger {
    private static final String TAG = "SimpleSip";

    public static void print(String... msgs) {
        Log.d(tag(msgs), text(msgs));
    }

    public static void error(String... msgs) {
        Log.e(tag(msgs), text(msgs));
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void printException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    private static String tag(String[] msgs) {
        // With a single argument the fixed tag is used, so that argument becomes the text.
        return msgs != null && msgs.length > 1 ? msgs[0] : TAG;
    }

    private static String text(String[] msgs) {
        if (msgs == null || msgs.length == 0) return "";
        StringBuilder sb = new StringBuilder();
        // error("SipProvider", "a", "b") logs the tag "SipProvider" with the text "a b", while
        // error("x") logs "x" under the fixed tag.
        for (int i = msgs.length > 1 ? 1 : 0; i < msgs.length; i++) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(msgs[i]);
        }
        return sb.toString();
    }
}
