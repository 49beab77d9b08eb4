/*
 * Shows paged device search results in a pull-to-refresh list and reports item picks and search
 * outcomes to a host callback. The view is its own lifecycle owner: attaching to a window moves
 * the registry to created and builds the presenter, window visibility drives start/resume and
 * pause/stop, and detaching destroys the registry and releases the presenter. Search, refresh and
 * load-more all share the stored keyword and pageIndex and ask for pages of 50. The inner listener
 * turns each reply into list, status-layout and refresh-footer updates. A search made before the
 * first attach sends nothing because no presenter exists yet.
 */
package com.belvilor.view.searchView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.RawRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.wisdom.R;
import app.adapter.NodeAdapter;
import app.module.search.presenter.SearchPresenter;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.view.MessageView;
import com.belvilor.basemodule.base.view.StatusHelper;
import com.belvilor.basemodule.base.view.StatusView;
import com.belvilor.basemodule.base.view.ToastHelper;
import com.belvilor.basemodule.widget.StatusLayout;
import com.belvilor.basemodule.widget.WrapRecyclerView;
import com.belvilor.http.protocol.device.NodeBean;
import com.belvilor.http.protocol.searchcamera.SearchDevicesBlurryResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class SearchContentView extends FrameLayout
        implements
        StatusView,
        MessageView,
        OnRefreshListener,
        OnLoadMoreListener,
        LifecycleOwner {

    /**
     * One-based page of the latest request. Search and refresh reset it to 1, load-more raises it,
     * and a failed later page lowers it again. The success handler uses it to choose between
     * replacing the list (page 1) and appending to it.
     */
    private int pageIndex = 1;

    private Context context;

    private SearchContentCallback callback;

    private WrapRecyclerView recyclerView;

    private NodeAdapter adapter;

    private StatusLayout statusLayout;

    private SmartRefreshLayout refreshLayout;

    /**
     * Last keyword passed to search. Refresh and load-more reuse it, so they send nothing until a
     * search has stored a non-empty value.
     */
    private String keyword;

    /**
     * Returned by getLifecycle and driven only by the attach, detach and window-visibility
     * callbacks below.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Null until the view is first attached; each attach builds a new instance.
     */
    private SearchPresenter presenter;

    public interface SearchContentCallback {

        void onNodeSelected(NodeBean node);

        void onSearchResult(boolean isSuccess, String code, String message);
    }

    public SearchContentView(@NonNull Context context) {
        this(context, null);
    }

    public SearchContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated before initViews, because that method looks up children of the
     * inflated layout. initRecyclerView then needs the list that initViews found.
     */
    public SearchContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.search_content_view, this);
        this.context = context;

        initViews();
        initRecyclerView();
        initData();
    }

    private void initData() {
    }

    private void initRecyclerView() {
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new NodeAdapter(context);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // The clicked position is resolved through the adapter, and the item goes to the
                // host unchanged. With no callback set, the click is dropped.
                NodeBean node = adapter.getItem(position);
                if (callback != null) {
                    callback.onNodeSelected(node);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    private void initViews() {
        statusLayout = findViewById(R.id.hl_layout);
        refreshLayout = findViewById(R.id.rl_status_refresh);
        recyclerView = findViewById(R.id.rv_status_list);

        // Routes the refresh layout's pull and load-more gestures to this view's own handlers.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        // Each attach replaces the presenter field with a new one tied to a new result listener.
        initPresenter();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);

        releasePresenter();
    }

    // Maps window visibility changes onto lifecycle events.
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Events go in lifecycle order, start before resume and pause before stop. A visible
        // window leaves the registry resumed, and a hidden one leaves it created.
        if (visibility == View.VISIBLE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    private void initPresenter() {
        presenter = new SearchPresenter(context, new SearchContentView.SearchResultListener(), this);
    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * Pull-to-refresh reloads page 1 of the stored keyword. With an empty keyword it shows the
     * tip, ends the refresh and sends nothing.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (TextUtils.isEmpty(keyword)) {
            toast(R.string.search_content_tips);
            refreshLayout.finishRefresh();
            return;
        }
        if (presenter != null) {
            // Refresh always restarts from page 1, so the reply replaces the list rather than
            // appending to it.
            pageIndex = 1;

            presenter.searchDevices(keyword, pageIndex, 50);
        } else {
            // With no presenter, the pull indicator is ended at once because no reply will arrive
            // to end it.
            refreshLayout.finishRefresh();
        }
    }

    public void search(String keyword) {
        // The keyword is stored even when empty, so a later refresh also shows the tip. Load-more
        // sends nothing while the stored keyword is empty.
        this.keyword = keyword;

        if (TextUtils.isEmpty(keyword)) {
            toast(R.string.search_content_tips);
            return;
        }
        if (presenter != null) {
            pageIndex = 1;
            // Only an explicit search shows the loading status. Refresh and load-more rely on the
            // refresh layout's own indicators.
            showLoading();
            presenter.searchDevices(keyword, pageIndex, 50);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more before any non-empty search ends the footer with no request and no tip.
        if (TextUtils.isEmpty(keyword)) {
            refreshLayout.finishLoadMore();
            return;
        }
        if (presenter != null) {
            // The page is raised before the request so the reply is read against the page it asked
            // for. onSearchFailed lowers it again on failure.
            pageIndex++;
            presenter.searchDevices(keyword, pageIndex, 50);
        }
    }

    /**
     * Handles replies to every request from this view. Replies carry no page of their own, so each
     * one is read against the current pageIndex.
     */
    private class SearchResultListener implements SearchPresenter.SearchCallback {


        @Override
        public void onSearchSuccess(SearchDevicesBlurryResponse response) {
            if (response.getNodeList() != null) {
                List<NodeBean> nodeBeanList = response.getNodeList();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A page shorter than 50 means no more results, so load-more is turned off: 12
                // items turn it off, while 50 keep it on. If a full page was the last one, the
                // next load-more returns an empty page, which appends nothing and turns it off.
                refreshLayout.setEnableLoadMore(nodeBeanList.size() >= 50);
                // Page 1 replaces the list and is the only success reported to the callback. Later
                // pages are appended without notifying it.
                if (pageIndex == 1) {
                    adapter.setData(nodeBeanList);
                    if (callback != null) {
                        callback.onSearchResult(true, "", "");
                    }
                    // An empty first page shows the empty status instead of a blank list.
                    if (nodeBeanList.size() == 0) {
                        showEmpty();
                    } else {
                        showComplete();
                    }
                } else {
                    adapter.addData(nodeBeanList);
                    showComplete();
                }
            } else {
                // A reply with a null node list shows the error status with no retry listener and
                // does not notify the callback.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                showError(null);
            }
        }

        @Override
        public void onSearchFailed(String errorCode, String errorMessage) {
            // The toast joins the error-code label, the code, the error-message label and the
            // message in that order.
            toast(getResources().getString(R.string.error_code) + errorCode
                    + getResources().getString(R.string.error_message) + errorMessage);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // Undoes the load-more increment so the next load-more asks for the same page again: a
            // failure going from page 2 to page 3 returns pageIndex to 2. Page 1 is never lowered.
            if (pageIndex > 1) {
                pageIndex--;
            }
            // On failure the current list stays and the status overlay is cleared rather than set
            // to error. The callback hears of failures on any page, unlike successes.
            showComplete();
            if (callback != null) {
                callback.onSearchResult(false, errorCode, errorMessage);
            }
        }
    }

    @Override
    public void showLayout(@DrawableRes int resId, @StringRes int msgResId, OnClickListener l) {
        StatusHelper.showLayout(this, resId, msgResId, l);
    }

    @Override
    public void showLayout(Drawable resDrawable, CharSequence msgRes, OnClickListener l) {
        StatusHelper.showLayout(this, resDrawable, msgRes, l);
    }

    @Override
    public void showError(OnClickListener l) {
        StatusHelper.showError(this, l);
    }

    /**
     * Overloads are picked by argument type: an int resource id takes the int version, and string
     * text such as the error message takes the CharSequence version.
     */
    public void toast(Object message) {
        ToastHelper.showToastObject(this, message);
    }

    public void toast(CharSequence message) {
        ToastHelper.showToast(this, message);
    }

    public void toast(@StringRes int resId) {
        ToastHelper.showToastRes(this, resId);
    }

    @Override
    public void showComplete() {
        StatusHelper.showComplete(this);
    }

    @Override
    public void showLoading(@RawRes int layoutId) {
        StatusHelper.showLoading(this, layoutId);
    }

    @Override
    public void showLoading() {
        StatusHelper.showLoading(this);
    }

    @Override
    public void showEmpty() {
        StatusHelper.showEmpty(this);
    }

    /**
     * May be set or replaced at any time; null turns notifications off, since every use checks for
     * null.
     */
    public void setOnSearchContentViewCallBack(SearchContentCallback callback) {
        this.callback = callback;
    }
}
