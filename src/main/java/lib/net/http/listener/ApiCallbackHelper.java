/*
 * Static hooks that take a listener and its OkHttp call and do nothing. A call to any of them
 * leaves both the listener and the request as they were.
 */
package lib.net.http.listener;

import com.hjq.http.listener.OnHttpListener;

import okhttp3.Call;

/**
 * What a callback does by default when a request starts and ends: nothing.
 */
public final class ApiCallbackHelper {

    private ApiCallbackHelper() {
    }

    public static void defaultOnStart(OnHttpListener<?> listener, Call call) {
    }

    public static void defaultOnEnd(OnHttpListener<?> listener, Call call) {
    }

    /**
     * notifyStart and notifyFinish are empty like the rest.
     */
    public static void notifyStart(OnHttpListener<?> listener, Call call) {
    }

    public static void notifyFinish(OnHttpListener<?> listener, Call call) {
    }

    public static void onStart(OnHttpListener<?> listener, Call call) {
    }

    public static void onStop(OnHttpListener<?> listener, Call call) {
    }
}
