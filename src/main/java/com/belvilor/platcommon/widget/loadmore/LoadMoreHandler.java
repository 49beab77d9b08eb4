package com.belvilor.platcommon.widget.loadmore;

/**
 * Loads the next page; answers through {@link LoadMoreContainer#loadMoreFinish} or loadMoreError.
 */
public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer container);
}
