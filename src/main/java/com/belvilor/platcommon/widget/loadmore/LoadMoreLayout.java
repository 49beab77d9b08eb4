/*
 * Adds paging to the AbsListView that is this layout's first child. A scroll that reaches the last
 * row, or a tap on the footer, calls tryLoadMore, which hands this container to the
 * LoadMoreHandler. The handler answers through loadMoreFinish or loadMoreError, which clear the
 * loading flag and update the state; an optional LoadMoreUIHandler mirrors each step, and
 * useDefaultFooter supplies a text footer that plays both parts. The loading, hasMore and
 * loadError flags gate new requests, so only one load runs at a time and none starts after the
 * last page.
 */
package com.belvilor.platcommon.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.platcommon.wisdom.R;

/**
 * Wraps one AbsListView (its first child) and asks the {@link LoadMoreHandler} for the next page
 * when the list is scrolled to its end (auto mode) or the footer is tapped.
 */
public class LoadMoreLayout extends LinearLayout implements LoadMoreContainer {

    private AbsListView listView;

    /**
     * The list's own scroll listener is taken by this layout, so outside listeners must be set
     * here to keep receiving events.
     */
    private AbsListView.OnScrollListener onScrollListener;

    private LoadMoreHandler loadMoreHandler;

    private LoadMoreUIHandler uiHandler;

    private View footerView;

    private boolean autoLoadMore = true;

    /**
     * True from a request until its answer. It blocks repeat requests while onScroll keeps firing
     * at the end of the list.
     */
    private boolean loading;

    private boolean hasMore = true;

    private boolean listEmpty;

    /**
     * After an error, auto mode stops asking until a footer tap or a later loadMoreFinish clears
     * this flag, so a failing load isn't retried on every scroll.
     */
    private boolean loadError;

    public LoadMoreLayout(Context context) {
        super(context);
    }

    public LoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set only when the layout is inflated; a layout built in code has no list, and
        // setLoadMoreView then does nothing. A first child that isn't an AbsListView fails this
        // cast.
        listView = (AbsListView) getChildAt(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, first, visible, total);
                }
                // Example: first 40, visible 10 and total 50 mean the last row is on screen, so a
                // load is tried. A total of 0 skips an empty list.
                if (autoLoadMore && !loadError && total > 0 && first + visible >= total) {
                    tryLoadMore();
                }
            }
        });
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.loadMoreHandler = handler;
    }

    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        this.uiHandler = handler;
    }

    /** Puts a footer view under the list (a ListView); null removes it. A tap loads more. */
    public void setLoadMoreView(View view) {
        // Only ListView has footers; for other AbsListViews the call is ignored.
        if (!(listView instanceof ListView)) {
            return;
        }
        ListView list = (ListView) listView;
        if (footerView != null) {
            list.removeFooterView(footerView);
        }
        footerView = view;
        if (view != null) {
            // isSelectable false keeps the footer out of item selection, while the view's own
            // click listener handles taps.
            list.addFooterView(view, null, false);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap counts as an explicit retry, so it clears the error that suspends auto
                    // loading.
                    loadError = false;
                    tryLoadMore();
                }
            });
        }
    }

    /** A footer text that shows the load-more state. */
    public void useDefaultFooter() {
        DefaultFooter footer = new DefaultFooter(getContext());
        setLoadMoreView(footer);
        setLoadMoreUIHandler(footer);
    }

    private void tryLoadMore() {
        // No request while one is running, after the last page, or without a handler.
        if (loading || !hasMore || loadMoreHandler == null) {
            return;
        }
        loading = true;
        if (uiHandler != null) {
            uiHandler.onLoading(this);
        }
        // loading is already set, so a handler that answers synchronously inside this call still
        // leaves the flags correct.
        loadMoreHandler.onLoadMore(this);
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        this.loading = false;
        this.loadError = false;
        this.listEmpty = emptyResult;
        // Once this is false, tryLoadMore returns early until a later loadMoreFinish sets it to
        // true again.
        this.hasMore = hasMore;
        if (uiHandler != null) {
            uiHandler.onLoadFinish(this, emptyResult, hasMore);
        }
    }

    @Override
    public void loadMoreError(String errorCode, String errorMessage) {
        this.loading = false;
        this.loadError = true;
        if (uiHandler != null) {
            uiHandler.onLoadError(this, errorCode, errorMessage);
        }
    }

    private static final class DefaultFooter extends TextView implements LoadMoreUIHandler {

        DefaultFooter(Context context) {
            super(context);
            // 12 dp in pixels, e.g. 36 px at density 3.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            setGravity(Gravity.CENTER);
            setText(R.string.load_more_click);
        }

        @Override
        public void onLoading(LoadMoreContainer container) {
            setText(R.string.common_loading);
        }

        @Override
        public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
            // The footer is hidden on an empty result, so no load prompt shows under an empty
            // list.
            setVisibility(empty ? GONE : VISIBLE);
            setText(hasMore ? R.string.load_more_click : R.string.load_more_loaded_all);
        }

        @Override
        public void onLoadError(LoadMoreContainer container, String errorCode, String errorMessage) {
            // Falls back to the generic error text when the message is null or empty.
            setText(errorMessage == null || errorMessage.isEmpty()
                    ? getResources().getString(R.string.load_more_error) : errorMessage);
        }
    }
}
