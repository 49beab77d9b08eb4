/*
 * Converts each response into the caller's requested type and maps failures to exceptions. A
 * non-2xx status throws ApiException with the status code, and a 401 first goes to the token-error
 * listener. A 2xx body comes back as raw text when String is asked for, and is parsed with Gson
 * otherwise. requestFail passes ApiException through and reports code 100003 to the same listener.
 */
package com.belvilor.http.model;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.config.IRequestHandler;

import net.http.base.exception.ApiException;

import lib.network.http.listener.OnApiEventListener;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求处理: 响应体按回调的泛型类型用 Gson 解析, 会话失效(401 / 100003)时通知监听.
 */
public class RequestHandler implements IRequestHandler {

    /** 未授权 */
    private static final int HTTP_UNAUTHORIZED = 401;
    /** 登录会话已过期 */
    private static final int SESSION_EXPIRED = 100003;

    private final Context context;
    private final Gson gson = new Gson();
    /**
     * Optional and set after construction; while it is null, token errors are dropped.
     */
    private OnApiEventListener onTokenErrorListener;

    public RequestHandler(Context context) {
        this.context = context;
    }

    public void setOnTokenErrorListener(OnApiEventListener listener) {
        this.onTokenErrorListener = listener;
    }

    @Override
    public Object requestSucceed(LifecycleOwner lifecycle, Response response, Type type) throws Exception {
        if (!response.isSuccessful()) {
            // the body may already have been read by the authenticator
            String message = "HTTP " + response.code() + " " + response.message();
            if (response.code() == HTTP_UNAUTHORIZED) {
                notifyTokenError(HTTP_UNAUTHORIZED, message);
            }
            throw new ApiException(message, response.code());
        }
        ResponseBody body = response.body();
        // A missing body counts as empty text. For a non-String type, Gson turns empty text into
        // null, which leads to the empty-response ApiException below.
        String text = body == null ? "" : body.string();
        // Compared by identity, so only a plain String type skips JSON parsing.
        if (type == String.class) {
            return text;
        }
        Object result = gson.fromJson(text, type);
        if (result == null) {
            throw new ApiException("Empty response: " + response.request().url().encodedPath(), response.code());
        }
        return result;
    }

    @Override
    public Exception requestFail(LifecycleOwner lifecycle, Exception e) {
        if (e instanceof ApiException) {
            if (((ApiException) e).getCode() == SESSION_EXPIRED) {
                notifyTokenError(SESSION_EXPIRED, e.getMessage());
            }
            return e;
        }
        // Runs only for non-ApiException failures, since the branch above always returns.
        if (e instanceof IOException) {
            // network errors (also "Canceled") carry their text only in the cause
            return new Exception(null, e);
        }
        return e;
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void notifyTokenError(int code, String reason) {
        if (null != onTokenErrorListener) {
            onTokenErrorListener.onEvent(code, reason);
        }
    }
}
