/*
 * Lists the kitchen-related web pages the user may open and opens the chosen one with a fresh
 * access token. handleIntent stores the host activity as context and fills funItems from the
 * permission codes. onViewReady then hands that list to a vertical FunctionMenuAdapter. A tap maps
 * the item's function id to a page type. openKitchenWebPage derives the server address from
 * AppConfig, refreshes the token and, on success, opens the page in WebContentActivity.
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
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.api.function.FunItem;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.WebContentActivity;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.StringUtils;
import lib.http.core.listener.ApiCallback;

import java.util.ArrayList;
import java.util.List;

public class KitchenFragment extends LazyFragment {
    private Context context;
    private RecyclerView functionRecycler;
    private FunctionMenuAdapter functionAdapter;
    private List<FunItem> funItems = new ArrayList<>();

    /**
     * Rebuilds the list from scratch on each call. Permission 502 adds collection (100028), 512
     * adds factory (100029) and 515 adds market (100030), in that order. With none of these codes
     * the list stays empty.
     */
    private void addKitchenItems() {
        funItems.clear();
        if (AppInfo.getPermissionCodes()
                   .contains(502)) {
            funItems.add(new FunItem(100028, getActivity().getResources()
                                                          .getString(R.string.me_kitch_collection), 0, 1, 1));
        }

        if (AppInfo.getPermissionCodes()
                   .contains(512)) {
            funItems.add(new FunItem(100029, getActivity().getResources()
                                                          .getString(R.string.me_kitch_factory), 0, 1, 1));
        }

        if (AppInfo.getPermissionCodes()
                   .contains(515)) {
            funItems.add(new FunItem(100030, getActivity().getResources()
                                                          .getString(R.string.me_kitch_market), 0, 1, 1));
        }
    }


    private void initRecyclerView(View contentView) {
        functionRecycler = (RecyclerView) contentView.findViewById(R.id.ry_function);
        functionAdapter = new FunctionMenuAdapter(getActivity());
        functionAdapter.setOnItemClickListener((l, v, position) -> {
            FunItem item = functionAdapter.getItem(position);
            onFunctionClicked(item.getFunctionId());
        });
        functionRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        functionRecycler.setAdapter(functionAdapter);
        // The adapter gets the list that addKitchenItems filled in handleIntent. The click handler
        // looks the item up by its adapter position.
        functionAdapter.setItems(funItems);
    }

    private void onFunctionClicked(int functionId) {
        // Function ids 100028, 100029 and 100030 map to page types 1, 2 and 3; any other id is
        // ignored.
        switch (functionId) {
            case 100028: // 厨餐收集
                openKitchenWebPage(1);
                break;
            case 100029: // 厨餐工厂
                openKitchenWebPage(2);
                break;
            case 100030: // 集贸市场
                openKitchenWebPage(3);
                break;
            default:
                break;
        }

    }

    private void openKitchenWebPage(int type) {
        String port = AppConfig.getInstance()
                               .getServerPort();
        String baseUrl;
        // An empty port falls back to 10002. A non-empty port goes through Integer.valueOf, which
        // throws NumberFormatException for non-digits and drops leading zeros, e.g. "08080"
        // becomes 8080.
        if (StringUtils.isEmpty(port)) {
            baseUrl = AppConfig.getInstance()
                               .getServerIp() + ":" + Integer.valueOf("10002");
        } else {
            baseUrl = AppConfig.getInstance()
                               .getServerIp() + ":" + Integer.valueOf(port);
        }

        if (baseUrl.contains("10002")) {
            baseUrl = "https://" + baseUrl;
        } else {
            baseUrl = "http://" + baseUrl;
        }
        String titleResult = getString(R.string.me_kitch_collection);
        // These starting values cover any type outside 1 to 3, which opens the collection page.
        String pageType = "YGCF";
        switch (type) {
            case 1:
                titleResult = getString(R.string.me_kitch_collection);
                pageType = "YGCF";
                break;
            case 2:
                titleResult = getString(R.string.me_kitch_factory);
                pageType = "YGGC";
                break;
            case 3:
                titleResult = getString(R.string.me_kitch_market);
                pageType = "YGMT";
                break;
            default:
                break;
        }
        // Copies into effectively final locals so the anonymous callback can capture them;
        // titleResult and pageType are reassigned and cannot be captured.
        String title = titleResult;
        String url = baseUrl;
        String page = pageType;
        BelvilorApi.getInstance()
                 .refreshToken(getBaseActivity(), new RefreshTokenApi(), new ApiCallback<RefreshTokenResponse>() {
                     @Override
                     public void onSucceed(RefreshTokenResponse response) {
                         if (response != null) {
                             String resultCode = response.getResultCode();
                             // Only result code "0" counts as success. The new token is stored
                             // globally and appended to the page URL, e.g.
                             // <base>/ACS-H5/#/YGGC?cuType=3&token=<token> for the factory page. A
                             // null response is ignored without any message.
                             if (!TextUtils.isEmpty(resultCode) && "0".equals(resultCode)) {
                                 HttpStringUtil.setAccessToken(response.getAccessToken());
                                 WebContentActivity.openLink(title,
                                         url + "/ACS-H5/#/" + page + "?cuType=3&token=" + response.getAccessToken());
                             } else {
                                 // The message is read through the context stored in handleIntent.
                                 ToastUtil.showToast(getActivity(), context.getString(R.string.add_tag_error_null));
                             }

                         }
                     }

                     @Override
                     public void onFail(Exception ex) {
                         handleError(ex);
                     }
                 });
    }

    @Override
    protected void onViewReady(View contentView) {
        super.onViewReady(contentView);
        initRecyclerView(contentView);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        context = getActivity();
        addKitchenItems();
    }

    @Override
    protected int getLayoutRes() {
        // The layout must contain ry_function, which initRecyclerView looks up.
        return R.layout.fragment_parameter_setting;
    }

    @Override
    public int getTitleRes() {
        return R.string.me_sunshine_business;
    }

}
