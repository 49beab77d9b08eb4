package lib.http.core.listener;

/**
 * Another name of the app's HTTP callback.
 */
public interface HttpCallback<T> extends ApiCallback<T> {
}
