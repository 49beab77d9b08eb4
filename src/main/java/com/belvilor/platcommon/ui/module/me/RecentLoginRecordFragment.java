/*
 * Shows the current user's login history in a pull-to-refresh list, ten records per page.
 * refreshList fetches page 1 and replaces loginHistoryList, while loadNextPage fetches the page
 * stored in pageNum and appends to the list. Both callbacks set pageNum to the page number the
 * server reported plus one, then push the whole list to LoginHistoryAdapter. handleIntent creates
 * the list and captures the host activity that onViewReady uses to build the views. The first load
 * starts at the end of onViewReady and shows a loading dialog.
 */
package com.belvilor.platcommon.ui.module.me;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.api.PlatApiCaller;
import com.belvilor.platcommon.api.loginlog.LogSearchInfoRes;
import com.belvilor.platcommon.api.loginlog.LoginHistory;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.utils.MessageHelper;
import com.belvilor.platcommon.wisdom.R;
import com.liaoinstan.springview.widget.SpringView;

import com.hjq.http.listener.OnHttpListener;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近登录记录
 */
public class RecentLoginRecordFragment extends LazyFragment {

    private RecyclerView recyclerView;
    private SpringView springView;
    private BaseActivity hostActivity;
    private LoginHistoryAdapter adapter;
    /**
     * Next page to request; a response reporting page 2 sets it to 3. Only successful responses
     * change it, so a failed load-more asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * Sent as the page size on every request, both for refresh and for load-more.
     */
    private final int pageSize = 10;
    /**
     * The single list shared by both loaders and handed to the adapter after each response.
     */
    private List<LoginHistory> loginHistoryList;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        hostActivity = getBaseActivity();
        loginHistoryList = new ArrayList<>();
    }

    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);
        recyclerView = rootView.findViewById(R.id.fragment_recent_login_record_recycle);
        springView = rootView.findViewById(R.id.fragment_recent_login_record_spring);
        LinearLayoutManager manager = new LinearLayoutManager(hostActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new LoginHistoryAdapter(hostActivity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        springView.setType(SpringView.Type.FOLLOW);//设置刷新效果
        springView.setFooter(new DefaultFooter(hostActivity));
        springView.setHeader(new DefaultHeader(hostActivity));
        // onRefresh reloads page 1 without the loading dialog; onLoadmore appends the page at
        // pageNum.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                refreshList(false);
            }

            @Override
            public void onLoadmore() {
                loadNextPage();//加载下一页
            }
        });
        // Only this first load passes true and shows the loading dialog; pull-to-refresh passes
        // false.
        refreshList(true);//刷新数据
    }

    private void refreshList(boolean needDialog) {
        if (needDialog) {
            showLoadingRes(R.string.view_empty_loading);
        }
        // Page 1 is requested and the list is replaced only on a successful response, so rows from
        // before the refresh stay until then.
        PlatApiCaller.getInstance().getLogList(getBaseActivity(), 1, pageSize, new OnHttpListener<LogSearchInfoRes>() {
            @Override
            public void onSucceed(LogSearchInfoRes logSearchInfoRes) {
                // The header or footer animation is ended before the result is handled, so it
                // stops even when the response is null or unsuccessful.
                springView.onFinishFreshAndLoad();
                if (logSearchInfoRes != null) {
                    String resultCode = logSearchInfoRes.getResultCode();
                    String resultDesc = logSearchInfoRes.getResultDesc();
                    if (logSearchInfoRes.isSuccess()) {
                        // Server page number plus one, so after refreshing page 1 the next
                        // load-more requests page 2.
                        pageNum = logSearchInfoRes.getInfo().getPageNum() + 1;
                        //下一页
                        List<LoginHistory> list = logSearchInfoRes.getList();
                        loginHistoryList.clear();
                        loginHistoryList.addAll(list);
                    } else {
                        MessageHelper.showMessage(resultCode, resultDesc);
                    }
                }
                // This runs for null and unsuccessful responses as well, re-showing the unchanged
                // list.
                adapter.setRecords(loginHistoryList);
                dismissLoadingDialog();
            }

            @Override
            public void onFail(Exception e) {
                springView.onFinishFreshAndLoad();
                dismissLoadingDialog();
                // Qualified with the fragment so the call goes to the fragment's handleError and
                // not to any member of the listener.
                RecentLoginRecordFragment.this.handleError(e);
            }
        });
    }

    private void loadNextPage() {
        PlatApiCaller.getInstance().getLogList(getBaseActivity(), pageNum, pageSize, new OnHttpListener<LogSearchInfoRes>() {
            @Override
            public void onSucceed(LogSearchInfoRes logSearchInfoRes) {
                if (logSearchInfoRes != null) {
                    String resultCode = logSearchInfoRes.getResultCode();
                    String resultDesc = logSearchInfoRes.getResultDesc();
                    if (logSearchInfoRes.isSuccess()) {
                        pageNum = logSearchInfoRes.getInfo().getPageNum() + 1;
                        //下一页
                        List<LoginHistory> logSearchList = logSearchInfoRes.getList();
                        // Appends after the rows already shown; only refreshList clears the list.
                        loginHistoryList.addAll(logSearchList);
                    } else {
                        MessageHelper.showMessage(resultCode, resultDesc);
                    }
                }
                adapter.setRecords(loginHistoryList);
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onFail(Exception e) {
                // A failed page load only stops the footer. No message is shown and pageNum stays,
                // so the next load-more requests the same page.
                springView.onFinishFreshAndLoad();
            }
        });
    }

    @Override
    public int getTitleRes() {
        return R.string.me_recent_login_record;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_recent_login_record;
    }
}
