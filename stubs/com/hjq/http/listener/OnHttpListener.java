// Stand-in for EasyHttp (com.hjq:http): the request listener. Callbacks arrive on the main thread.
package com.hjq.http.listener;

import okhttp3.Call;

public interface OnHttpListener<T> {

    /** Before the request is sent. */
    default void onStart(Call call) {}

    /** The response, parsed into T. */
    void onSucceed(T result);

    /** The request or the parsing failed (also after cancel). */
    void onFail(Exception e);

    /** After onSucceed or onFail. */
    default void onEnd(Call call) {}
}
