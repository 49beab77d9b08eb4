/*
 * Lists the user's usage-agreement history in pages of 10 inside a pull-to-refresh view.
 * loadFirstPage fetches page 1 on open and on pull-down, and loadMore fetches page pageNum on
 * pull-up. Both callbacks write into the shared agreements list, update pageNum and hand the list
 * to the adapter. onViewReady relies on handleIntent having created agreements and set context,
 * which the layout manager, adapter, header and footer use.
 */
package com.belvilor.platcommon.ui.module.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.api.PlatApiCaller;
import com.belvilor.platcommon.api.agreement.UsageAgreementListBean;
import com.belvilor.platcommon.api.agreement.UsageAgreementListResponse;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.utils.MessageHelper;
import com.belvilor.platcommon.widget.view.EmptyView;
import com.belvilor.platcommon.wisdom.R;
import com.liaoinstan.springview.widget.SpringView;

import lib.http.core.listener.ApiCallback;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户使用协议历史记录
 */

public class UsageAgreementRecordFragment extends LazyFragment {
    /**
     * The next page to request. After each successful reply it becomes the reply's page number
     * plus one, so a reply for page 1 sets it to 2. A failed request leaves it unchanged, so the
     * next pull-up asks for the same page again.
     */
    private int pageNum = 1;
    private final int pageSize = 10;
    private List<UsageAgreementListBean> agreements;
    /**
     * The host BaseActivity, set in handleIntent and used to build the list, the adapter and the
     * spring header and footer.
     */
    private BaseActivity context;
    private SpringView springView;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private UsageAgreementAdapter agreementAdapter;

    /**
     * Appends the next page to agreements without clearing them. No loading dialog is shown for
     * this request, but both outcomes still dismiss one and end the spring animation.
     */
    private void loadMore() {
        PlatApiCaller.getInstance().getUserAgreementList(getBaseActivity(), pageNum, pageSize,
                new ApiCallback<UsageAgreementListResponse>() {
                    @Override
                    public void onSucceed(UsageAgreementListResponse response) {
                        if (response != null) {
                            String code = response.getResultCode();
                            String msg = response.getResultDesc();
                            // Only result code "0" counts as success. Any other code is shown
                            // through MessageHelper, and the list is left as it was.
                            if (!TextUtils.isEmpty(code) && code.equals("0")) {
                                int num = response.getPageInfo().getPageNum() + 1;
                                pageNum = num;
                                agreements.addAll(response.getAgreementHistoryList());
                            } else {
                                MessageHelper.showMessage(code, msg);
                            }
                        }
                        // Runs even for a null reply or an error code, handing the same list over
                        // again so the adapter shows the current rows.
                        agreementAdapter.setItems(agreements);
                        dismissLoadingDialog();
                        springView.onFinishFreshAndLoad();
                    }

                    @Override
                    public void onFail(Exception e) {
                        dismissLoadingDialog();
                        springView.onFinishFreshAndLoad();
                        // Ends the dialog and the spring animation before passing the exception to
                        // handleError; pageNum and the rows stay as they were.
                        handleError(e);
                    }
                });
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_usage_agreement_record_recycle);
        springView = (SpringView) view.findViewById(R.id.fragment_usage_agreement_record_spring);
        emptyView = (EmptyView) view.findViewById(R.id.fragment_usage_agreement_record_empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        agreementAdapter = new UsageAgreementAdapter(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(agreementAdapter);
        // 下拉刷新，上拉加载
        springView.setType(SpringView.Type.FOLLOW);
        springView.setFooter(new DefaultFooter(context));
        springView.setHeader(new DefaultHeader(context));
        // 刷新监听
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage(false);
            }

            @Override
            public void onLoadmore() {
                loadMore();
            }
        });
        // Fires the first request as soon as the views are wired, before any gesture.
        loadFirstPage(true);
    }

    /**
     * Requests page 1; a successful result replaces the earlier rows instead of extending them, and
     * a failure keeps them. Only the initial load shows the loading dialog, but it is
     * dismissed on every return.
     */
    private void loadFirstPage(boolean isShow) {
        if (isShow) {
            showLoadingRes(R.string.view_empty_loading);
        }
        PlatApiCaller.getInstance().getUserAgreementList(getBaseActivity(), 1, pageSize,
                new ApiCallback<UsageAgreementListResponse>() {
                    @Override
                    public void onSucceed(UsageAgreementListResponse response) {
                        if (response != null) {
                            String code = response.getResultCode();
                            String msg = response.getResultDesc();
                            if (!TextUtils.isEmpty(code) && code.equals("0")) {
                                // pageNum is taken from this reply as well, so after a refresh the
                                // next pull-up continues from the page after the one returned.
                                int num = response.getPageInfo().getPageNum() + 1;
                                pageNum = num;
                                agreements.clear();
                                agreements.addAll(response.getAgreementHistoryList());
                            } else {
                                MessageHelper.showMessage(code, msg);
                            }
                        }
                        agreementAdapter.setItems(agreements);
                        dismissLoadingDialog();
                        springView.onFinishFreshAndLoad();
                    }

                    @Override
                    public void onFail(Exception e) {
                        dismissLoadingDialog();
                        springView.onFinishFreshAndLoad();
                        handleError(e);
                    }
                });
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        context = getBaseActivity();
        // Created once here, and the adapter is always handed this same list.
        agreements = new ArrayList<UsageAgreementListBean>();
    }


    @Override
    public int getTitleRes() {
        return R.string.me_uasge_agreement_record;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_usage_agreement_record;
    }


}
