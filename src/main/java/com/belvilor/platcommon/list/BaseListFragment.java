/*
 * Provides a list screen of alarm rows that fills itself from an AlarmListPresenter through
 * pull-to-refresh and load-more. A refresh comes from the pull gesture, autoRefresh or
 * markVisible; it clears alarmList and asks the presenter for the next time range.
 * responseCallback appends each result to alarmList, which ListAdapter reads. It keeps asking for
 * further ranges while ranges remain and a range comes back empty, or short with fewer than 10
 * rows gathered. Load-more asks for a page number derived from the row count instead. onCreate
 * creates the presenter, and onCreateView looks up the views that autoRefresh, setAdapter and
 * load-more rely on, so those calls must follow it.
 */
package com.belvilor.platcommon.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belvilor.http.protocol.alarm.alarmList.AlarmList;
import com.belvilor.http.protocol.alarm.alarmList.AlarmListResponse;
import com.belvilor.platcommon.AppConstants;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.alarm.detail.AlarmListPresenter;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.utils.CollectionUtil;
import com.belvilor.platcommon.utils.EventReporter;
import com.belvilor.platcommon.utils.PtrUtils;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.widget.loadmore.LoadMoreContainer;
import com.belvilor.platcommon.widget.loadmore.LoadMoreHandler;
import com.belvilor.platcommon.widget.loadmore.LoadMoreLayout;
import com.belvilor.platcommon.widget.view.EmptyView;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.model.bean.AlarmList2;
import lib.base.common.util.StringUtils;
import com.belvilor.platcommon.utils.Logger2;
import lib.http.core.listener.ApiCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页加载 Fragment，用于封装刷新和分页加载的代码
 */
public abstract class BaseListFragment<T extends AlarmList2, V extends AbsListView> extends LazyFragment implements AbsListView.OnScrollListener {
    /**
     * Rows shown by the list: ListAdapter reads it directly, responses append to it, a full
     * refresh clears it, and getNextPage derives the next page number from its size.
     */
    protected List<AlarmList> alarmList = new ArrayList<>();

    protected PtrFrameLayout ptrFrame;
    protected V listView;
    protected ListAdapter adapter;

    protected AlarmListPresenter loader;
    private EmptyView emptyView;
    private LoadMoreLayout loadMoreView;

    // 未满一页时，连续加载累计的条数
    private int loadedCount;

    private boolean refreshEnabled = true;
    /**
     * True while the current request is a load-more or a follow-up range; on failure it decides
     * whether the footer shows the error.
     */
    protected boolean loadingMore = false;

    // 表示是否需要加载数据。
    private boolean needsLoad = false;
    /**
     * True from refresh until the callback succeeds or fails; a refresh issued meanwhile cancels
     * the outstanding request first.
     */
    private boolean loading = false;
    /**
     * The first markVisible that finds an empty list with a loader ready does not refresh; later
     * ones do.
     */
    private boolean skipFirstLoad = true;

    /**
     * Decides whether the pull gesture may start and what a started refresh does.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Pulling is allowed only when refresh is enabled and the list is scrolled to its top.
            return refreshEnabled && PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Each new refresh counts gathered rows from zero.
            loadedCount = 0;

            // 没有视频权限（151）时不刷新，只提示
            if (!AppInfo.getPermissionCodes().contains(151)) {
                // No request is sent on this path, so the refresh is ended here to stop the
                // header.
                showEmptyView();
                ptrFrame.refreshComplete();

                ToastUtil.showToast(ActivityStack.getInstance().getTopActivity(),
                        getActivity().getString(R.string.module_video_permission_denied));
            } else {
                refresh(false);
            }
        }
    };

    /**
     * Attaching ptrHandler makes the pull gesture lead to refresh(false).
     */
    protected void initRefresh(final PtrFrameLayout ptrFrame) {
        PtrUtils.initRefreshHeader(getActivity(), ptrFrame);
        ptrFrame.setPtrHandler(ptrHandler);
    }

    /**
     * Called from onCreateView after the loadMoreView field is assigned, which setLoadMoreEnabled
     * reads.
     */
    protected void initLoadMore(LoadMoreLayout loadMoreView) {
        loadMoreView.setAutoLoadMore(true);
        setLoadMoreEnabled(true);
        loadMoreView.setOnScrollListener(this);
    }

    /**
     * Carries the raw click arguments to onAlarmClick, with the position already shifted past list
     * headers.
     */
    public class ItemClickInfo {
        public long itemId;
        public int position;
        public View view;
        public AdapterView<?> parent;

        protected ItemClickInfo() {
        }
    }

    protected void initListView(V list) {
        list.setEmptyView(emptyView);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Header rows take the first adapter positions, so subtracting their count maps a
                // tap to an index in alarmList; with one header, tapping it gives -1, for which
                // getItem returns null and onAlarmClick receives null.
                if (listView instanceof ListView) {
                    pos = pos - ((ListView) listView).getHeaderViewsCount();
                }

                ItemClickInfo info = new ItemClickInfo();
                info.itemId = id;
                info.position = pos;
                info.view = view;
                info.parent = parent;
                Adapter ag = parent.getAdapter();
                try {
                    // A BaseAdapter set on the list is read directly; otherwise, as with the
                    // wrapper ListView puts around an adapter once headers are added, the
                    // fragment's adapter is read with the shifted position.
                    if (ag instanceof BaseAdapter) {
                        onAlarmClick((AlarmList) ag.getItem(pos), info);
                    } else {
                        onAlarmClick(adapter.getItem(pos), info);
                    }
                } catch (ClassCastException e) {
                    Logger2.error(e);
                }
            }
        });
    }

    /**
     * Receives every alarm-list response from the presenter attached in onCreate.
     */
    private ApiCallback<AlarmListResponse> responseCallback = new ApiCallback<AlarmListResponse>() {
        @Override
        public void onSucceed(AlarmListResponse resp) {
            loading = false;

            // showEmptyView acts only on its first call, since it then clears its emptyView field.
            showEmptyView();

            if (resp == null) {
                return;
            }

            String code = resp.getResultCode();
            String desc = resp.getResultDesc();

            boolean success = resp.isSuccess();
            if (success) {
                List<AlarmList> list = resp.getAlarmList();

                int size = CollectionUtil.size(list);
                if (size == 0) {

                    // 指定时间段内没有事件，继续加载下一个时间段的数据。
                    if (loader.getTimeRanges().size() > 0) {
                        // Flagged as load-more so that a failure of this follow-up request is
                        // shown in the footer.
                        loadingMore = true;
                        loader.loadNextRange(AppConstants.RETRY_COUNT);
                    } else {
                        // No ranges remain, so the footer is told the result was empty and the
                        // refresh ends.
                        loadMoreView.loadMoreFinish(size == 0, isPageFull(size));
                        appendAlarms(list);

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        ptrFrame.refreshComplete();
                    }
                } else if (size < AppConstants.RETRY_COUNT) {
                    // A short range: its rows are kept and counted towards the threshold below.
                    loadedCount += list.size();

                    // The base isPageFull returns true for RETRY_COUNT, so the footer stays ready
                    // for more even though this range was short.
                    loadMoreView.loadMoreFinish(size == 0, isPageFull(AppConstants.RETRY_COUNT));
                    appendAlarms(list);
                    // The list must learn of the new rows at once, or its next layout throws.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    // 累计满 10 条后再结束刷新
                    if (loadedCount >= 10) {
                        // Example: ranges returning 4, 3 and 5 rows reach 12 on the third
                        // response. The count resets and the refresh ends.
                        loadedCount = 0;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        ptrFrame.refreshComplete();
                    } else {
                        // Below 10 rows the next range is loaded until the threshold is reached
                        // or the ranges run out.
                        if (loader.getTimeRanges().size() > 0) {
                            loadingMore = true;
                            loader.loadNextRange(AppConstants.RETRY_COUNT);
                        }else {
                            loadedCount = 0;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            ptrFrame.refreshComplete();
                        }
                    }
                } else {
                    // A full page: the count resets and the refresh ends, with the footer told
                    // whether more may follow.
                    loadedCount = 0;
                    loadMoreView.loadMoreFinish(size == 0, isPageFull(size));
                    appendAlarms(list);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    ptrFrame.refreshComplete();
                }
                // 上报告警列表请求成功
                EventReporter.reportResult(6001, true);
                return;
            }

            // A result that is not a success still stops the header and redraws any rows already
            // held.
            ptrFrame.refreshComplete();

            if (alarmList.size() > 0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            // Only a load-more or follow-up request shows the error in the footer; a first-range
            // failure is left to handleResultCode.
            if (loadingMore) {
                loadMoreView.loadMoreError(code, desc);
            }

            // The result code must be a decimal integer string, as Integer.valueOf throws
            // NumberFormatException otherwise.
            handleResultCode(Integer.valueOf(code));
        }

        @Override
        public void onFail(Exception e) {
            // Clearing loading keeps the next refresh from cancelling a request that has already
            // finished.
            loading = false;
            handleError(e);
        }
    };

    /**
     * Called once in onCreate; returning null makes every refresh return without a request.
     */
    protected abstract AlarmListPresenter createLoader();

    /**
     * Page numbers start at 1. With a page size of 10, 20 rows give 20/10 + 1 = 3 and 25 rows give
     * 25/10 + 2 = 4.
     */
    private int getNextPage() {
        if (alarmList.isEmpty()) {
            return 1;
        }

        if (alarmList.size() % AppConstants.RETRY_COUNT > 0) {
            return (alarmList.size() / AppConstants.RETRY_COUNT) + 2;
        }
        return (alarmList.size() / AppConstants.RETRY_COUNT) + 1;
    }

    @Override
    public void markVisible() {
        super.markVisible();

        if (loader == null) {
            needsLoad = true;
        } else if (alarmList.isEmpty()) {
            if (skipFirstLoad) {
                skipFirstLoad = false;
            } else {
                autoRefresh();
            }
        }
    }

    /**
     * Needs the views from onCreateView. It resets the footer and stops any running refresh. One
     * second later it starts a new one, through the frame's header animation when pulling is
     * enabled, or else by calling onRefreshBegin directly, which skips checkCanDoRefresh.
     */
    public void autoRefresh() {
        loadMoreView.loadMoreFinish(true, true);
        ptrFrame.refreshComplete();

        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshEnabled) {
                    ptrFrame.autoRefresh(false);
                } else {
                    ptrHandler.onRefreshBegin(ptrFrame);
                }
            }
        }, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout from createView must contain views with the four ids looked up below, as the
        // rest of the fragment uses them unchecked.
        View view = createView(inflater, container);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);

        listView = (V) view.findViewById(R.id.list_view);
        ptrFrame = (PtrFrameLayout) view.findViewById(R.id.layout_ptr_frame);
        loadMoreView = (LoadMoreLayout) view.findViewById(R.id.container_load_more);
        // The fields are assigned before these init calls because the calls read them.
        initRefresh(ptrFrame);
        initLoadMore(loadMoreView);
        initListView(listView);

        // Runs the load that markVisible deferred while no loader existed.
        if (needsLoad) {
            needsLoad = false;
            autoRefresh();
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = createLoader();
        if (loader != null) {
            // Attaching with responseCallback routes every result of this presenter to it.
            loader.attach(getRequestTag(), responseCallback, BaseListFragment.this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // reportError only logs a trace.
            adapter.reportError();
        }
        super.onDestroyView();
    }

    /**
     * Subclasses may override what counts as a full page; the base compares with RETRY_COUNT.
     */
    protected boolean isPageFull(int size) {
        return size >= AppConstants.RETRY_COUNT;
    }

    protected void appendAlarms(List<AlarmList> alarms) {
        alarmList.addAll(alarms);
    }

    protected abstract void onAlarmClick(AlarmList alarm, ItemClickInfo info);

    /**
     * With loadMore true it requests the next page and keeps the rows; otherwise it clears the
     * rows and requests the first range. A call while a request is outstanding clears the rows and
     * cancels that request; loader is non-null there because loading is set only after the null
     * check.
     */
    public final void refresh(boolean loadMore) {
        if (loading) {
            alarmList.clear();

            loader.cancelRequest();
        }

        if (loader == null) {
            return;
        }

        loading = true;
        loadingMore = loadMore;
        if (loadMore) {
            requestNextPage();
        } else {
            showLoading(false);
            alarmList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            requestFirstPage();
        }
    }

    protected void requestFirstPage() {
        // The first load goes through the presenter's time ranges, while requestNextPage asks by
        // page number.
        loader.loadNextRange(AppConstants.RETRY_COUNT);
    }

    protected void requestNextPage() {
        loader.loadPage(getNextPage(), AppConstants.RETRY_COUNT);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        // Enabled installs the default footer and a handler that loads the next page; disabled
        // removes the footer view and both handlers.
        if (enabled) {
            loadMoreView.useDefaultFooter();
            loadMoreView.setLoadMoreHandler(new LoadMoreHandler() {
                @Override
                public void onLoadMore(LoadMoreContainer loadMoreView) {
                    refresh(true);
                }
            });
            return;
        }

        loadMoreView.setLoadMoreView(null);
        loadMoreView.setLoadMoreHandler(null);
        loadMoreView.setLoadMoreUIHandler(null);
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    /**
     * Requires onCreateView to have run, since listView comes from it.
     */
    public void setAdapter(final ListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * Linear search returning the first row whose id matches; a null or empty id, or no match,
     * gives null.
     */
    public AlarmList findAlarm(String alarmId) {
        if (StringUtils.isEmpty(alarmId)) {
            return null;
        }

        for (AlarmList alarm : alarmList) {
            if (StringUtils.isEqual(alarm.getAlarmId(), alarmId)) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Adapter over alarmList; subclasses supply the row views.
     */
    public abstract class ListAdapter extends BaseAdapter {

        protected ListAdapter() {
        }

        protected void reportError() {
            Logger2.trace();
        }

        @Override
        public int getCount() {
            return alarmList.size();
        }

        @Override
        public AlarmList getItem(int position) {
            // Out-of-range positions, such as the negative one a header tap yields, give null.
            if (position >= 0 && position < alarmList.size()) {
                return alarmList.get(position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when rows are cleared or appended.
            return position;
        }
    }

    public int getEmptyIconRes() {
        return R.drawable.ic_empty_image;
    }

    /**
     * Fills and shows the empty view once, then drops the reference so later calls do nothing; the
     * list still holds the view through setEmptyView in initListView.
     */
    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setContent(getEmptyText(), getEmptyIconRes()).setVisibility(View.VISIBLE);
            emptyView = null;
        }
    }

    public String getEmptyText() {
        return getString(R.string.view_empty_no_data);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    public abstract View inflateHeader(int headerView);
}
