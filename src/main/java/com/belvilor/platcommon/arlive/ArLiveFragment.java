/*
 * Shows a paged list of AR live streams for the current organization and opens a playable stream
 * in a web page. onViewReady binds the views, and initList wires the adapter, item clicks,
 * pull-to-refresh, load-more and retry, all of which call loadArList with a page number.
 * loadArList fetches one page of pageSize items. The response either replaces the adapter data
 * (page 1) or extends it, sets the footer's no-more-data state, and on page 1 drives the
 * LoadingLayout through updateLoadingState. The pageNum field is shared state: load-more advances
 * it before the request, and rollbackPage steps it back when a later page fails.
 */
package com.belvilor.platcommon.arlive;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.Login.RefreshTokenApi;
import com.belvilor.http.protocol.Login.RefreshTokenResponse;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.platcommon.AppConfig;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.api.PlatApiCaller;
import com.belvilor.platcommon.api.ar.ARListResponse;
import com.belvilor.platcommon.api.ar.ArLiveList;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.WebContentActivity;
import com.belvilor.platcommon.core.error.ErrorHandler;
import com.belvilor.platcommon.utils.CollectionUtil;
import com.belvilor.platcommon.utils.ImageLoaderUtil;
import com.belvilor.platcommon.utils.MessageHelper;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.widget.SpaceItemDecoration;
import com.belvilor.platcommon.wisdom.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import ezy.ui.layout.LoadingLayout;

import java.util.List;

public class ArLiveFragment extends LazyFragment {

    private SmartRefreshLayout refreshLayout;

    private LoadingLayout loadingLayout;

    /**
     * Activity context, assigned in handleIntent.
     */
    private Context context;

    private RecyclerView recyclerView;

    BaseQuickAdapter<ArLiveList, com.chad.library.adapter.base.BaseViewHolder> adapter;

    /**
     * 1-based number of the last page requested for the list. onSucceed reads this field, not its
     * page argument, to choose between replacing and appending.
     */
    public int pageNum = 1;

    /**
     * Number of items asked for in every loadArList request.
     */
    public int pageSize = 5;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_module_ar_live;
    }

    @Override
    public int getTitleRes() {
        return R.string.main_bottom_tab_ar_live;
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);

        loadingLayout = view.findViewById(R.id.loading_layout);

        recyclerView = view.findViewById(R.id.recycler_view);

        initList();

        loadArList(1);
    }

    private void initList() {
        (adapter = new BaseQuickAdapter<ArLiveList, com.chad.library.adapter.base.BaseViewHolder>(R.layout.phone_live_list_item) {
            @Override
            protected void convert(com.chad.library.adapter.base.BaseViewHolder holder, ArLiveList item) {
                holder.setText(R.id.live_title, item.getLiveTitle());

                holder.setText(R.id.live_publisher_name, item.getCameraName());

                holder.setText(R.id.live_publisher_datetime, item.getUpdateDate());

                ImageView prepare_live = holder.getView(R.id.prepare_live);

                ImageView live_cover = holder.getView(R.id.live_cover);

                int status = item.getStatus();

                // Statuses 0 to 4 each select their own badge; any other status passes resource id
                // 0.
                prepare_live.setImageResource(status == 0 ? R.mipmap.ar_live_0 : (status == 1 ? R.mipmap.ar_live_1 : (status == 2 ? R.mipmap.ar_live_2 :
                                                                                                                        (status == 3 ? R.mipmap.ar_live_3 :
                                                                                                                         (status == 4 ? R.mipmap.ar_live_4 : 0)))));

                ImageLoaderUtil.displayImage(live_cover, item.getCoverUrl(), ImageLoaderUtil.LoadOption.DEFAULT);

            }
        }).setOnItemClickListener((adapter, view, position) -> {
            // The item comes from the adapter's data at the clicked position.
            ArLiveList arLiveList = this.adapter.getData().get(position);

            int liveStatus = arLiveList.getStatus();
            // Only status 2 opens the player; every other status shows the ar_no_play toast and
            // stops.
            if (liveStatus != 2) {

                ToastUtil.showToast(context, getStringSafe(R.string.ar_no_play));
                return;
            }

            // A fresh access token is fetched on each play click, and the play URL is built only
            // after it arrives.
            BelvilorApi.getInstance()
                    .refreshToken(getBaseActivity(), new RefreshTokenApi(), new com.hjq.http.listener.OnHttpListener<RefreshTokenResponse>() {
                        @Override
                        public void onSucceed(RefreshTokenResponse refreshTokenResponse) {
                            if (refreshTokenResponse != null) {
                                String resultCode = refreshTokenResponse.getResultCode();
                                // Result code "0" means success. The ar_play_url_v2 template is
                                // filled, in order, with the server address, the new access token
                                // and the camera id, and the page opens titled with ar_play.
                                if (!TextUtils.isEmpty(resultCode) && "0".equals(resultCode)) {
                                    String format = String.format(getStringSafe(R.string.ar_play_url_v2),
                                                                  AppConfig.getInstance()
                                                                          .getServerAddress(),
                                                                  refreshTokenResponse.getAccessToken(),
                                                                  arLiveList.getCameraId());

                                    WebContentActivity.openLink(getStringSafe(R.string.ar_play), format);
                                } else if (!TextUtils.isEmpty(resultCode)) {
                                    // Any other non-empty code is parsed as an integer for the
                                    // error handler; an empty code or a null response does
                                    // nothing.
                                    ErrorHandler.getInstance()
                                            .handleErrorCode(Integer.valueOf(resultCode));
                                }
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            handleError(e);
                        }
                    });

        });

        recyclerView.addItemDecoration(new SpaceItemDecoration(
                0,
                getResources().getDimensionPixelOffset(R.dimen.dp_15)));
        // Orientation 1 is RecyclerView.VERTICAL, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));

        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The shared counter advances before the request, so onSucceed sees a page above 1
                // and appends instead of replacing.
                int nextPage = ++pageNum;
                loadArList(nextPage);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, so the response replaces the whole list.
                pageNum = 1;
                loadArList(1);
            }
        });

        // Retry from the error view shows the spinner again and restarts from page 1.
        loadingLayout.setRetryListener(view -> {
            loadingLayout.showLoading();
            pageNum = 1;
            loadArList(1);
        });

        pageNum = 1;
        loadArList(1);
    }

    private void loadArList(final int page) {
        // Builds the request for the given page with pageSize items, scoped to the organization id
        // in the settings store.
        PageInfo page1 = new PageInfo(page, pageSize);
        PlatApiCaller.getInstance()
                .getARList(getBaseActivity(), page1, AppInfo.getSettingsStore().getOrganizationId(), new com.hjq.http.listener.OnHttpListener<ARListResponse>() {
                    @Override
                    public void onSucceed(ARListResponse arListResponse) {
                        // The header or footer animation stops first, whatever the response holds,
                        // including a null response.
                        refreshLayout.closeHeaderOrFooter();
                        if (arListResponse != null) {
                            String resultCode = arListResponse.getResultCode();
                            String resultDesc = arListResponse.getResultDesc();

                            if (arListResponse.isSuccess()) {
                                if (arListResponse.getArLiveList() != null) {
                                    List<ArLiveList> arLiveList = arListResponse.getArLiveList();
                                    // Only page 1 switches between the content, empty and error
                                    // views; later pages leave the layout as it is.
                                    if (pageNum == 1) {
                                        updateLoadingState(arLiveList);
                                    }
                                    if (adapter != null) {
                                        // Page 1 hands the whole list to the adapter; later pages
                                        // are added through addData, which tells the list.
                                        if (pageNum == 1) {
                                            adapter.setNewData(arLiveList);
                                        } else {
                                            adapter.addData(arLiveList);
                                        }
                                    }

                                    PageInfo pageInfo = arListResponse.getPageInfo();
                                    if (pageInfo != null) {
                                        // The server's page number times page size gives the count
                                        // loaded so far. For page 2 of size 5 that is 10: a total
                                        // of 10 turns load-more off, while a total of 12 leaves it
                                        // on.
                                        int num = pageInfo.getPageNum() * pageInfo.getPageSize();
                                        if (num >= pageInfo.getTotalNum()) {
                                            refreshLayout.setNoMoreData(true);
                                        } else {
                                            refreshLayout.setNoMoreData(false);
                                        }
                                    }

                                } else if (!rollbackPage(page)) {
                                    updateLoadingState(null);
                                }

                            } else {
                                // A rejected request does the same and also shows the server's
                                // code and description.
                                if (!rollbackPage(page)) {
                                    updateLoadingState(null);
                                }
                                MessageHelper.showMessage(resultCode, resultDesc);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        refreshLayout.closeHeaderOrFooter();
                        // Rolling back means the failed page is asked for again on the next
                        // load-more; a failed page 1 leaves the layout state unchanged.
                        rollbackPage(page);
                        handleError(e);
                    }
                });

    }

    /**
     * Steps pageNum back after a failed later page. Returns false for page 1.
     */
    private boolean rollbackPage(int page) {
        if (page <= 1) {
            return false;
        }
        // pageNum steps back only if no newer request has moved it on. For example, if pageNum is
        // 3 and page 3 fails, pageNum becomes 2, so the next load-more requests page 3 again.
        if (page == pageNum) {
            pageNum = page - 1;
        }
        return true;
    }

    // 更新加载布局
    protected void updateLoadingState(List arList) {
        // Null means the load failed and shows the data-exception error. An empty list shows the
        // network error when the device is offline and the empty view otherwise. Any other list
        // shows the content.
        if (arList != null) {
            if (arList.size() == 0) {
                if (!CollectionUtil.isNetworkAvailable(context)) {
                    loadingLayout.setErrorImage(R.mipmap.list_data_net);
                    loadingLayout.setErrorText(getStringSafe(R.string.network_invalid));
                    loadingLayout.showError();
                } else {
                    loadingLayout.setEmptyImage(R.mipmap.list_nodata);
                    loadingLayout.setEmptyText(getStringSafe(R.string.view_empty_no_data));
                    loadingLayout.showEmpty();
                }
            } else {
                loadingLayout.showContent();
            }
        } else {
            loadingLayout.setErrorImage(R.mipmap.list_data_faile);
            loadingLayout.setErrorText(getStringSafe(R.string.data_exception));
            loadingLayout.showError();
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Sets the context used by the toast, the layout manager and the network check.
        context = getBaseActivity();
    }
}
