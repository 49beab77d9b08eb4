/*
 * Builds the security-and-privacy menu as a list of FunItem rows and shows it in a RecyclerView. A
 * tap looks up the row's function id and opens either the safety settings screen or a web page for
 * a privacy document. handleIntent stores the host activity as context and fills functionItems.
 * onViewReady then creates the adapter and hands it that list, so the rows shown are whatever the
 * list holds at that point. onFunctionClick reads context, which is only assigned in handleIntent.
 */
package com.belvilor.platcommon.ui.module.me;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.Login.RefreshTokenApi;
import com.belvilor.http.protocol.Login.RefreshTokenResponse;
import com.belvilor.http.util.HttpStringUtil;
import com.belvilor.platcommon.AppConfig;
import com.belvilor.platcommon.api.function.FunItem;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.base.WebContentActivity;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.StringUtils;
import com.hjq.http.listener.OnHttpListener;

import java.util.ArrayList;
import java.util.List;

public class ParameterSettingFragment2 extends LazyFragment {
    private RecyclerView recyclerView;
    private FunctionMenuAdapter functionAdapter;
    /**
     * Rows in display order. Ids 100025 and 100032 to 100035 select the action in onFunctionClick,
     * and rows built with id 0 act as spacers.
     */
    private List<FunItem> functionItems = new ArrayList<>();
    /**
     * Host activity captured in handleIntent. onFunctionClick uses it to resolve the titles and
     * addresses of the web pages it opens.
     */
    private Context context;

    /**
     * 构造设置中心界面
     */
    private void buildFunctionList() {
        // Clearing first keeps a repeated call from appending a second copy of every row.
        functionItems.clear();
        functionItems.add(new FunItem(100025, getActivity().getResources().getString(R.string.me_safe), 0, 1, 1));
        functionItems.add(new FunItem(0, 1));//占位使用
        functionItems.add(new FunItem(100032, getActivity().getResources().getString(R.string.me_privacy_setting), 0, 1, 1));
        // Every operand here is a string literal, so the outcome is fixed for a build. Whether the
        // three inventory rows appear does not depend on user or server state.
        if (StringUtils.isEqual("zjyd", "wisdom") ||
                StringUtils.isEqual("jscmcc", "wisdom") ||
                StringUtils.isEqual("wisdom", "wisdom")) {
            functionItems.add(new FunItem(0, 1));//占位使用
            //系统使用权限清单
            functionItems.add(new FunItem(100033, getActivity().getResources().getString(R.string.me_privacy_system), 0, 1, 1));
            //个人信息收集清单
            functionItems.add(new FunItem(100034, getActivity().getResources().getString(R.string.me_privacy_person), 0, 1, 1));
            //个人信息第三方共享清单
            functionItems.add(new FunItem(100035, getActivity().getResources().getString(R.string.me_third_party), 0, 1, 1));
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.ry_function);
        functionAdapter = new FunctionMenuAdapter(getActivity());
        // The row is resolved from the adapter by position rather than from functionItems, so the
        // click follows whatever data the adapter currently holds.
        functionAdapter.setOnItemClickListener((view, i, position) -> {
            onFunctionClick(functionAdapter.getItem(position).getFunctionId());
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(functionAdapter);
        functionAdapter.setData(functionItems);
    }
    private void onFunctionClick(int functionId) {
        // Ids without a case fall through and do nothing, including the 0 used by spacer rows.
        switch (functionId) {
            //安全中心
            case 100025:
                PlaceHolderActivity.launchFragment(SafeSettingFragment.class);
                break;
            //隐私设置
            case 100032:
                // Both the title and the address are string resources resolved through context.
                // The three inventory cases below pass fixed Chinese titles instead and take only
                // the address from resources.
                WebContentActivity.openLink(context.getString(R.string.me_privacy_setting), context.getString(R.string.user_privacy));
                break;
            //系统使用权限清单
            case 100033:
                WebContentActivity.openLink("系统使用权限与使用清单", context.getString(R.string.inventory_system_permission));
                break;
            //个人信息收集清单
            case 100034:
                WebContentActivity.openLink("个人信息收集与使用清单", context.getString(R.string.inventory_personal));
                break;
            //个人信息共享清单
            case 100035:
                WebContentActivity.openLink("个人信息第三方共享清单", context.getString(R.string.inventory_third));
                break;
        }
    }
    private void openKitchenPage(int type) {
        String port = AppConfig.getInstance().getPort();
        String url = "";
        if (StringUtils.isEmpty(port)) {
            port = "10002";
            url = AppConfig.getInstance().getHost() + ":" + (Integer.valueOf(port));
        } else {
            url = AppConfig.getInstance().getHost() + ":" + (Integer.valueOf(port));
        }
        if (url.contains("10002")) {
            url = "https://" + url;
        } else {
            url = "http://" + url;
        }
        String title = getString(R.string.me_kitch_collection);
        String cuType = "YGCF";
        switch (type) {
            case 1:
                title = getString(R.string.me_kitch_collection);
                cuType = "YGCF";
                break;
            case 2:
                title = getString(R.string.me_kitch_factory);
                cuType = "YGGC";
                break;
            case 3:
                title = getString(R.string.me_kitch_market);
                cuType = "YGMT";
                break;
        }
        String realTitle = title;
        String realUrl = url;
        String realCuType = cuType;
        BelvilorApi.getInstance().refreshToken(getBaseActivity(),new RefreshTokenApi(), new OnHttpListener<RefreshTokenResponse>() {
            @Override
            public void onSucceed(RefreshTokenResponse refreshTokenResponse) {
                if (refreshTokenResponse != null) {
                    String code = refreshTokenResponse.getResultCode();
                    if (!TextUtils.isEmpty(code) && "0".equals(code)) {
                        HttpStringUtil.setAccessToken(refreshTokenResponse.getAccessToken());
                        WebContentActivity.openLink(realTitle, realUrl + "/ACS-H5/#/" + realCuType + "?" + "cuType=" + 3 + "&token=" + refreshTokenResponse.getAccessToken());
                    } else {
                        ToastUtil.showToast(getActivity(), context.getString(R.string.add_tag_error_null));
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                handleError(e);
            }

        });
    }
    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);
        initRecyclerView(rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // context must be set before any click reaches onFunctionClick, which dereferences it.
        context = getActivity();
        buildFunctionList();
    }

    @Override
    public int getTitleRes() {
        return R.string.me_security_and_privacy;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_parameter_setting;
    }
}
