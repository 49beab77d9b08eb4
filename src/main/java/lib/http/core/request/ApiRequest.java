package lib.http.core.request;

/**
 * A request under way, which its owner may cancel.
 */
public interface ApiRequest {

    void cancel();
}
