/*
 * Lists devices found by a local network search and sends the one the user picks a network
 * configuration over HTTP. onViewReady builds the dialogs, wires up the list and starts a search.
 * The search callbacks clear, fill and then refresh the devices list that the adapter shows.
 * Tapping a row stores its position in selectedIndex and opens a dialog offering DHCP, static IP
 * or cancel. DHCP sends at once, while static IP goes through the settings dialog, whose onConfirm
 * sends. connectDevice posts the request body to the device's own address and, on result code "0",
 * opens the result page and closes the host.
 */
package com.belvilor.platcommon.wifi;

import com.belvilor.platcommon.utils.Logger2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.api.ocgpu.ConnectWifiApi;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.platcommon.zeroconfig.ConfigResultActivity;
import com.belvilor.platcommon.zeroconfig.ZeroConfigKeys;
import com.belvilor.platcommon.zeroconfig.dialog.CustomLayoutDialog;
import com.belvilor.platcommon.zeroconfig.dialog.MessageDialog;
import com.belvilor.platcommon.zeroconfig.dialog.WifiSettingDialog;
import com.belvilor.platcommon.zeroconfig.discovery.DeviceInfo;
import com.belvilor.platcommon.zeroconfig.discovery.DeviceSearcher;
import com.belvilor.platcommon.zeroconfig.utils.DeviceParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备配网 设备列表
 *
 */
public class PuListFragment extends LazyFragment implements CustomLayoutDialog.ClickHandler, WifiSettingDialog.ConfirmListener {

    /**
     * 无AP设备页面
     */
    @Override
    public int getTitleRes() {
        return R.string.pu_no_ap_pu_list;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_pu_list;
    }

    private LoadingLayout loadingLayout;

    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    /**
     * The host activity, used as a title bar so that a search button can be added in markVisible;
     * it is set in onViewReady.
     */
    private BaseActivity titleBar;

    private com.chad.library.adapter.base.BaseQuickAdapter<DeviceInfo, com.chad.library.adapter.base.BaseViewHolder> adapter;

    /**
     * Given to the adapter at construction. The search callbacks change this list and then call
     * notifyDataSetChanged, and the dialog handlers read the picked device back through
     * adapter.getData().
     */
    private List<DeviceInfo> devices = new ArrayList<>();

    private CustomLayoutDialog connectWayDialog;

    private WifiSettingDialog wifiListDialog;

    private MessageDialog loadingDialog;

    // 选中DeviceInfo的index
    private int selectedIndex;

    // 具备AP, 无AP的网络类别
    private int networkType;

    private void initList() {
        // Each row shows only the device's serial number.
        adapter = new com.chad.library.adapter.base.BaseQuickAdapter<DeviceInfo, com.chad.library.adapter.base.BaseViewHolder>(R.layout.item_pu, devices) {
            @Override
            protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, DeviceInfo item) {
                helper.setText(R.id.tv_name, item.getSerialNumber());
            }
        };

        adapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // The position is kept so that whichever path sends later (DHCP at once, static IP
                // after the settings dialog) takes the same device from adapter.getData().
                selectedIndex = position;
                connectWayDialog.show();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh runs the search again; load-more does nothing.
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                startSearch();
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {

            }
        });
    }

    /**
     * 开始搜索
     */
    private void startSearch() {
        // onSearchStarted clears the list before any onDeviceFound adds to it, so each search
        // replaces the previous results instead of appending to them.
        DeviceSearcher.search(new DeviceSearcher.SearchCallback() {

            @Override
            public void onDeviceFound(DeviceInfo info) {
                Logger2.debug("onSearchedNewOne " + info.toString());
                devices.add(info);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSearchStarted() {
                loadingDialog.show();
                loadingDialog.setMessage(getStringSafe(R.string.vidicon_scaning));
                loadingLayout.showContent();
                Logger2.debug("onSearchStart");
                devices.clear();
            }

            @Override
            public void onSearchFinished() {
                Logger2.debug("onSearchFinish");
                loadingDialog.dismiss();
                refreshLayout.closeHeaderOrFooter();
                adapter.notifyDataSetChanged();

                // The empty view appears only when the finished search found no device; otherwise
                // the list stays as the content.
                if (devices != null && devices.size() == 0) {
                    loadingLayout.setEmptyText(getStringSafe(R.string.no_pu_list));
                    loadingLayout.showEmpty();
                }
            }
        });
    }


    /**
     * 页面可见性切换
     */
    @Override
    protected void markVisible() {
        super.markVisible();

        // While titleBar is still null the button is skipped. Clearing first stops repeated
        // visibility changes from stacking copies of the search button.
        if (null != titleBar) {
            titleBar.clearOperButtons();
            titleBar.addImageOperButton(R.drawable.icon_calendar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSearch();
                }
            }, false);
        }
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        titleBar = getBaseActivity();

        loadingLayout = view.findViewById(R.id.loading_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        loadingLayout.showContent();

        // The three ids are the clickable views in the connect-way layout; clicks on them arrive
        // in onButtonClick.
        connectWayDialog = new CustomLayoutDialog(getActivity(), R.layout.dialog_connect_way, new int[]{R.id.tv_dhcp, R.id.tv_ip, R.id.tv_cancle});
        connectWayDialog.setListener(this);

        wifiListDialog = new WifiSettingDialog(getActivity());
        wifiListDialog.setListener(this);

        loadingDialog = new MessageDialog(getActivity());

        initList();

        // The search starts last because its callbacks use the loading dialog, the adapter and the
        // refresh layout created above.
        startSearch();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Network type from the launching intent, default 0; onButtonClick compares it with 5.
        networkType = intent.getIntExtra("NETWORK_TYPE", 0);
    }

    @Override
    public void onButtonClick(CustomLayoutDialog dialog, View clickedView) {
        switch (clickedView.getId()) {
            case R.id.tv_dhcp: {
                connectWayDialog.dismiss();
                loadingDialog.show();
                loadingDialog.setMessage(getString(R.string.pu_message));
                // Builds a DHCP request body and sends it to the device at the stored
                // selectedIndex.
                connectDevice(DeviceParser.buildDhcpRequest(), adapter.getData().get(selectedIndex));
                break;
            }
            case R.id.tv_ip: {
                connectWayDialog.dismiss();
                // For network type 5 the settings dialog is also pre-filled with default DNS
                // values after it is shown.
                if (networkType == 5) {
                    wifiListDialog.show();
                    wifiListDialog.fillDefaultDns();
                } else {
                    wifiListDialog.show();
                }
            }
            break;
            case R.id.tv_cancle: {
                connectWayDialog.dismiss();
            }
            break;
        }
    }

    @Override// 切换ip
    public void onConfirm(WifiSettingDialog dialog) {
        // When getInputs returns null nothing happens and the dialog stays open. Otherwise entries
        // 0 to 3 are passed, in that order, to buildStaticIpRequest.
        List<String> ipAddr = wifiListDialog.getInputs();
        if (ipAddr != null) {
            wifiListDialog.dismiss();
            loadingDialog.show();
            loadingDialog.setMessage(getString(R.string.pu_message));
            connectDevice(DeviceParser.buildStaticIpRequest(ipAddr.get(0), ipAddr.get(1), ipAddr.get(2), ipAddr.get(3)), adapter.getData().get(selectedIndex));
        }
    }

    /**
     * 配置设备
     */
    private void connectDevice(String data, DeviceInfo info) {
        com.hjq.http.EasyHttp.post(this)
                .api(new ConnectWifiApi().setUrl("http://" + info.getIp() + ":" + info.getPort()))
                .body(data).request(new com.hjq.http.listener.OnHttpListener<String>() {
            @Override
            public void onSucceed(String data) {
                loadingDialog.dismiss();
                // A body without RESPONSE_TAG is shown raw after the error text. With the tag
                // present, the parsed result code "0" means success.
                if (data.contains(ZeroConfigKeys.RESPONSE_TAG)) {
                    if (TextUtils.equals(DeviceParser.parseResultCode(data), "0")) {
                        ToastUtil.showToast(getActivity(), getString(R.string.connect_success));
                        Intent intent = new Intent();
                        intent.putExtra(ZeroConfigKeys.EXTRA_RESULT_MESSAGE, getString(R.string.zhejaing_complete_wireless));
                        PlaceHolderActivity.startFragment(ConfigResultActivity.class, intent);

                        // Sets result code 1002 and finishes the host after the result page has
                        // been started.
                        setResultCode(1002);
                        finishHost();
                    } else {
                        ToastUtil.showToast(getActivity(), "配置失败:" + DeviceParser.parseErrorMessage(data));
                        // On any other code the parsed error is shown and the connect-way dialog
                        // reopens, so the user can retry with the same selected device.
                        connectWayDialog.show();
                    }
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.msg_error) + data);
                }

            }

            @Override
            public void onFail(Exception e) {
                loadingDialog.dismiss();
                // Network or parse failures only close the loading dialog and show the exception
                // text; the connect-way dialog is not reopened.
                ToastUtil.showToast(getActivity(), "onFailure 数据异常:" + e.toString());
            }
        });

    }
}
