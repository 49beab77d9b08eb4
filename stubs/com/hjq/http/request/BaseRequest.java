// Stand-in for EasyHttp (com.hjq:http): one request. The api object's fields (through Gson) are the
// parameters, its getApi() the path; the listener's type argument is the type the response is
// parsed into. Listener calls arrive on the main thread, and only while the lifecycle owner is not
// destroyed; destroying it cancels the call.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.BodyType;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.Map;

import lib.http.core.request.ApiRequest;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BaseRequest<T extends BaseRequest<T>> implements ApiRequest {

    static final String TAG = "EasyHttp";
    static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final EasyConfig mConfig;
    private final LifecycleOwner mLifecycleOwner;
    private IRequestServer mServer;
    private IRequestApi mRequestApi;
    private volatile Call mCall;
    private volatile boolean mCanceled;

    protected BaseRequest(LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner == null) {
            throw new IllegalArgumentException("The lifecycle owner cannot be null");
        }
        mConfig = EasyConfig.getInstance();
        if (mConfig == null) {
            throw new IllegalStateException("EasyConfig has not been set up (into() was not called)");
        }
        mLifecycleOwner = lifecycleOwner;
        mServer = mConfig.getServer();
    }

    /** The request; an api that is also an IRequestServer brings its own host and body type. */
    public T api(IRequestApi api) {
        mRequestApi = api;
        if (api instanceof IRequestServer) {
            mServer = (IRequestServer) api;
        }
        return (T) this;
    }

    /** Sends the request; the result goes to the listener. */
    public T request(OnHttpListener<?> listener) {
        if (mRequestApi == null) {
            throw new IllegalStateException("The request api has not been set");
        }
        final OnHttpListener<Object> callback = (OnHttpListener<Object>) listener;
        final Type type = resultType(listener);
        final Call call = createCall();
        mCall = call;
        final LifecycleEventObserver observer = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    cancel();
                }
            }
        };
        runOnMain(() -> {
            if (!isLifecycleActive()) {
                cancel();
                return;
            }
            mLifecycleOwner.getLifecycle().addObserver(observer);
            callback.onStart(call);
        });
        enqueue(call, callback, type, observer, 0);
        return (T) this;
    }

    /** Cancels the call; the listener then gets onFail (if its owner still lives). */
    @Override
    public void cancel() {
        mCanceled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    /** Builds the okhttp request from the url, parameters and headers. */
    protected abstract Request createRequest(String url, HttpParams params, HttpHeaders headers, BodyType type);

    protected LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /** A parameter value as text: JSON strings without quotes, other JSON as JSON. */
    static String toText(Object value) {
        if (value instanceof JsonElement) {
            JsonElement element = (JsonElement) value;
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }
        return String.valueOf(value);
    }

    private Call createCall() {
        HttpParams params = new HttpParams();
        HttpHeaders headers = new HttpHeaders();
        // Gson picks the parameter names and leaves out null fields, so EasyHttp's @HttpRename and
        // @HttpIgnore annotations have no effect in this stub, and each value reaches the params
        // as a JsonElement.
        JsonElement tree = GSON.toJsonTree(mRequestApi);
        if (tree instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) tree).entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        String url = mServer.getHost() + mRequestApi.getApi();
        IRequestInterceptor interceptor = mConfig.getInterceptor();
        if (interceptor != null) {
            interceptor.intercept(url, this instanceof GetRequest ? "GET" : "POST", params, headers);
        }
        Request request = createRequest(url, params, headers, mServer.getType());
        if (mConfig.isLogEnabled()) {
            Log.d(TAG, request.method() + " " + url + " " + GSON.toJson(params.getParams()));
        }
        return mConfig.getClient().newCall(request);
    }

    private void enqueue(Call call, OnHttpListener<Object> listener, Type type,
                         LifecycleEventObserver observer, int retried) {
        mCall = call;
        if (mCanceled) {
            call.cancel();
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call failed, @NonNull IOException e) {
                if (e instanceof SocketTimeoutException && !mCanceled && retried < mConfig.getRetryCount()) {
                    MAIN.postDelayed(() -> {
                        if (isLifecycleActive()) {
                            enqueue(failed.clone(), listener, type, observer, retried + 1);
                        }
                    }, mConfig.getRetryTime());
                    return;
                }
                Exception error = mConfig.getHandler().requestFail(mLifecycleOwner, e);
                deliver(failed, listener, observer, () -> listener.onFail(error));
            }

            @Override
            public void onResponse(@NonNull Call done, @NonNull Response response) {
                Object result;
                try {
                    if (mConfig.isLogEnabled()) {
                        Log.d(TAG, response.code() + " " + done.request().url());
                    }
                    result = mConfig.getHandler().requestSucceed(mLifecycleOwner, response, type);
                } catch (Exception e) {
                    Exception error = mConfig.getHandler().requestFail(mLifecycleOwner, e);
                    deliver(done, listener, observer, () -> listener.onFail(error));
                    return;
                } finally {
                    response.close();
                }
                deliver(done, listener, observer, () -> listener.onSucceed(result));
            }
        });
    }

    private void deliver(Call call, OnHttpListener<Object> listener, LifecycleEventObserver observer, Runnable result) {
        MAIN.post(() -> {
            mLifecycleOwner.getLifecycle().removeObserver(observer);
            if (!isLifecycleActive()) {
                return;
            }
            result.run();
            listener.onEnd(call);
        });
    }

    private boolean isLifecycleActive() {
        return mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** The type argument the listener gives OnHttpListener (through any sub-interface); Object if none. */
    private static Type resultType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type found = typeArgument(c.getGenericSuperclass());
            for (Type t : c.getGenericInterfaces()) {
                if (found == null) {
                    found = typeArgument(t);
                }
            }
            if (found != null) {
                return found;
            }
        }
        return Object.class;
    }

    private static Type typeArgument(Type type) {
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            if (p.getRawType() instanceof Class && OnHttpListener.class.isAssignableFrom((Class<?>) p.getRawType())) {
                Type arg = p.getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        return null;
    }
}
