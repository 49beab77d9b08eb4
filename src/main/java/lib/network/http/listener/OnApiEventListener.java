package lib.network.http.listener;

/**
 * Told of API events such as an expired session.
 */
public interface OnApiEventListener {

    void onEvent(int eventType, String reason);
}
