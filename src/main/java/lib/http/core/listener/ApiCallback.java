package lib.http.core.listener;

import com.hjq.http.listener.OnHttpListener;

import okhttp3.Call;

/**
 * The app's HTTP callback. onFinish and onStop are older names of onEnd; the client calls onEnd.
 */
public interface ApiCallback<T> extends OnHttpListener<T> {

    default void onFinish(Call call) {
    }

    default void onStop(Call call) {
    }
}
