package com.belvilor.platcommon.widget.loadmore;

/**
 * A list that loads its next page when scrolled to the end (see {@link LoadMoreLayout}).
 */
public interface LoadMoreContainer {

    /** The page asked for has arrived: whether the list is empty and whether more pages exist. */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreError(String errorCode, String errorMessage);
}
