/*
 * Sends the app's log output to android.util.Log under one fixed tag, except logTagged, which
 * takes its own tag. Message arguments go through join, which puts spaces between them and expands
 * any Throwable into its stack trace. The trace helpers instead ask caller for the class, method
 * and line of the code that called them.
 */
package com.belvilor.platcommon.utils;

import android.util.Log;

import java.util.Locale;

/**
 * The app's log. Several arguments are joined with spaces; a Throwable is logged with its stack trace.
 */
public final class Logger2 {

    private static final String TAG = "Logger2";

    private Logger2() {
    }

    private static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                // A null varargs array gives an empty message, and a null element is appended as
                // the text "null".
                builder.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : part);
            }
        }
        return builder.toString();
    }

    private static String caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // Frame 0 is caller itself and frame 1 is the public Logger2 method, so frame 2 is the
        // code that called that method. When the stack is shorter, the last frame is used instead.
        StackTraceElement element = stack.length > 2 ? stack[2] : stack[stack.length - 1];
        return element.getClassName() + "." + element.getMethodName() + ":" + element.getLineNumber();
    }

    public static void error(Object... parts) {
        Log.e(TAG, join(parts));
    }

    public static void debug(Object... parts) {
        Log.d(TAG, join(parts));
    }

    public static void info(Object... parts) {
        Log.i(TAG, join(parts));
    }

    public static void warn(Object... parts) {
        Log.w(TAG, join(parts));
    }

    public static void log(Object... parts) {
        Log.d(TAG, join(parts));
    }

    public static void exception(Throwable e) {
        Log.e(TAG, join(e));
    }

    public static void logException(Throwable e) {
        exception(e);
    }

    public static void logError(String code, String desc) {
        Log.e(TAG, "code: " + code + ", desc: " + desc);
    }

    public static void logTagged(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logClass(Class<?> cls) {
        Log.d(TAG, cls.getName() + " " + caller());
    }

    public static void trace() {
        Log.v(TAG, caller());
    }

    public static void enter() {
        Log.v(TAG, "enter " + caller());
    }

    public static void logCaller() {
        Log.v(TAG, caller());
    }

    public static void debugFormat(String format, Object... args) {
        // Locale.US fixes digit and decimal formatting whatever the device language is. A format
        // that doesn't match its arguments throws an IllegalFormatException.
        Log.d(TAG, String.format(Locale.US, format, args));
    }
}
