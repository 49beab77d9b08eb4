package com.belvilor.platcommon.widget.loadmore;

/**
 * Shows the load-more state, typically in the list's footer.
 */
public interface LoadMoreUIHandler {

    void onLoading(LoadMoreContainer container);

    void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore);

    void onLoadError(LoadMoreContainer container, String errorCode, String errorMessage);
}
