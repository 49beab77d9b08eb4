/*
 * Shows a pageable, searchable list of devices and binds the serial number from the launching
 * intent to the one device the user ticks. handleIntent stores the serial number and loads page 1;
 * search, pull-to-refresh and load-more all go through loadDevices, which keeps pageNo and
 * searchKeyword as shared paging state and hands results to refreshPageState. The selection lives
 * in checkedPositions and selectedPosition, written by the list's check box listener. Confirm
 * reports the serial number against the selected device, and on success fetchCameraInfo picks the
 * next page and closes this host.
 */
package com.belvilor.platcommon.wifi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.http.protocol.camera.CameraDetailInfoResponse;
import com.belvilor.http.protocol.camera.CameraInfoDetailApi;
import com.belvilor.platcommon.api.PlatApiCaller;
import com.belvilor.platcommon.api.alarm.devicelist.DevicesBean;
import com.belvilor.platcommon.api.alarm.devicelist.DevicesListRes;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.utils.MessageHelper;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.platcommon.zeroconfig.ZeroConfigKeys;
import com.belvilor.platcommon.zeroconfig.dialog.CustomLayoutDialog;
import com.belvilor.platcommon.zeroconfig.dialog.MessageDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import lib.base.common.util.StringUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 说明：设备列表选择
 */
public class SelectDevicesFragment extends LazyFragment implements View.OnClickListener, CustomLayoutDialog.ClickHandler {

    private EditText etCameraName;
    private LoadingLayout loadingLayout;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private BaseQuickAdapter<DevicesBean, BaseViewHolder> deviceAdapter;
    private CustomLayoutDialog scanOrInputDialog;
    /**
     * Adapter index of the ticked device, or -1 when none; confirm refuses to bind while it is -1.
     */
    private int selectedPosition = -1;
    /**
     * Keys are layout position plus one; the listener clears the map before each put, so it holds
     * at most one entry. For example, ticking the third row stores key 3 and sets selectedPosition
     * to 2.
     */
    private Map<Integer, Boolean> checkedPositions = new HashMap<>();
    private String serialNumber;
    private TextView tvSearch;
    private String searchKeyword;
    /**
     * pageSize and pageNo are sent with each list request and also decide in refreshPageState
     * whether more pages remain.
     */
    private int pageSize = 20;
    private int pageNo = 1;
    private MessageDialog progressDialog;
    /**
     * Set while convert restores a box's state, so the listener updates the selection without
     * calling notifyDataSetChanged during binding.
     */
    private boolean suppressCheckEvents;
    /**
     * Server result codes that get their own toast when a bind fails; any other non-empty code
     * goes to MessageHelper.
     */
    private String codeRequestError = "500",
            codeDeviceBound = "220003",
            codeMsgFailure = "220004";

    @Override
    public int getTitleRes() {
        return R.string.select_device_number;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_select_devices;
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        etCameraName = view.findViewById(R.id.et_camername);
        loadingLayout = view.findViewById(R.id.loading_layout);
        tvSearch = view.findViewById(R.id.tv_search);
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        view.findViewById(R.id.rt_confirm).setOnClickListener(this);
        initRecyclerView();
        // Three-button dialog; its presses arrive in onButtonClick.
        scanOrInputDialog = new CustomLayoutDialog(getActivity(), R.layout.dialog_selecet_city, new int[]{R.id.tv_scan, R.id.tv_input, R.id.tv_cancle});
        scanOrInputDialog.setListener(this);
        tvSearch.setOnClickListener(new View.OnClickListener() { //点击搜索
            @Override
            public void onClick(View view) {
                // A search always restarts at page 1 with the typed text, which later refreshes
                // and load-more calls reuse as the keyword.
                loadDevices(1, etCameraName.getText().toString());
            }
        });
    }

    //初始化设备列表
    private void initRecyclerView() {
        deviceAdapter = new BaseQuickAdapter<DevicesBean, BaseViewHolder>(R.layout.item_devices) {
            @Override
            protected void convert(final BaseViewHolder holder, DevicesBean bean) {
                holder.setText(R.id.tv_title, bean.getDevName());
                final CheckBox checkBox = (CheckBox) holder.getView(R.id.check_box);
                // Tapping the row toggles the box, so row taps and box taps both end up in the
                // listener below.
                holder.getView(R.id.rl_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
                // The listener is attached before the state is restored below, so restoring can
                // fire it; CompoundButton fires it only when the checked state actually changes.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            // Clearing first makes this a single choice: ticking a new row drops
                            // the previous one, and notifyDataSetChanged then rebinds the old row
                            // unticked.
                            checkedPositions.clear();
                            checkedPositions.put(holder.getLayoutPosition() + 1, true);
                            selectedPosition = holder.getLayoutPosition();
                        } else {
                            checkedPositions.remove(holder.getLayoutPosition() + 1);
                            if (checkedPositions.size() == 0) {
                                selectedPosition = -1;
                            }
                        }
                        // Skipped while convert is restoring state, so binding does not trigger
                        // another full rebind from inside the adapter.
                        if (!suppressCheckEvents) {
                            notifyDataSetChanged();
                        }
                    }
                });
                suppressCheckEvents = true;
                // A recycled holder keeps the previous row's box state, so the state is set from
                // the map on every bind.
                if (checkedPositions != null && checkedPositions.containsKey(holder.getLayoutPosition() + 1)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                suppressCheckEvents = false;
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(deviceAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNo is advanced before the call; if that page fails, onFail in loadDevices
                // steps it back.
                pageNo++;
                loadDevices(pageNo, searchKeyword);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadDevices(1, searchKeyword);
            }
        });
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        serialNumber = intent.getStringExtra(ZeroConfigKeys.KEY_SERIAL_NUMBER);
        AppPreferences.getInstance().putEncryptedString(ZeroConfigKeys.KEY_SERIAL_NUMBER, serialNumber);
        // The progress dialog is used by confirm; the first load runs with searchKeyword still
        // unset.
        progressDialog = new MessageDialog(getActivity());
        loadDevices(1, searchKeyword);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rt_confirm) {
            // selectedPosition indexes deviceAdapter.getData(); -1 means nothing is ticked.
            if (selectedPosition == -1) {
                ToastUtil.showToast(getActivity(), getString(R.string.please_select_device));
                return;
            }
            progressDialog.show();
            progressDialog.setMessage(getStringSafe(R.string.device_binding));
            PlatApiCaller.getInstance().deviceReport(getBaseActivity(), serialNumber, deviceAdapter.getData().get(selectedPosition).getDevId(), new OnHttpListener<BaseBean>() {
                @Override
                public void onSucceed(BaseBean bean) {
                    progressDialog.dismiss();
                    if (bean != null) {
                        String resultCode = bean.getResultCode();
                        String resultDesc = bean.getResultDesc();
                        if (bean.isSuccess()) {//成功
                            ToastUtil.showToast(getActivity(), getStringSafe(R.string.binding_success));
                            // The same device id is used to fetch the camera details that decide
                            // the next page.
                            fetchCameraInfo(deviceAdapter.getData().get(selectedPosition).getDevId());
                        } else {
                            // An empty result code gets no mapping and goes straight to
                            // MessageHelper with the description.
                            if (TextUtils.isEmpty(resultCode)) {
                                MessageHelper.showMessage(resultCode, resultDesc);
                            } else {
                                // An already-bound device closes the page; the send-failure and
                                // request-error codes only show a toast and leave the page open
                                // for another try.
                                if (codeDeviceBound.equals(resultCode)) {//设备已绑定
                                    ToastUtil.showToast(getActivity(), getStringSafe(R.string.device_bound));
                                    finishHost();
                                } else if (codeMsgFailure.equals(resultCode)) {//发送失败
                                    ToastUtil.showToast(getActivity(), getStringSafe(R.string.msg_failure));
                                } else if (codeRequestError.equals(resultCode)) {//请求出错
                                    ToastUtil.showToast(getActivity(), getStringSafe(R.string.request_error));
                                } else {
                                    MessageHelper.showMessage(resultCode, resultDesc);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFail(Exception exception) {
                    progressDialog.dismiss();
                    handleError(exception);
                }
            });
        }
    }

    @Override
    public void onButtonClick(CustomLayoutDialog layoutDialog, View v) {
        // Closes the dialog for any of its three buttons; no button-specific action follows.
        scanOrInputDialog.dismiss();
        v.getId();
    }

    /**
     * 刷新页面状态
     */
    private void refreshPageState(List infoList, PageInfo info) {
        // Both spinners are stopped, because this method ends refresh and load-more alike.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // null comes from onFail or a null response in loadDevices and shows the error state; an
        // empty list shows the empty state instead.
        if (infoList == null) {//数据异常
            loadingLayout.setErrorText(getStringSafe(R.string.data_abnormal));
            loadingLayout.showError();
        } else {
            if (infoList.size() > 0) {
                loadingLayout.showContent();
            } else {
                loadingLayout.setEmptyText(getStringSafe(R.string.no_data));
                loadingLayout.showEmpty();
            }
        }
        if (info != null) {
            int totalNum = info.getTotalNum();
            // Load-more stays on only while pages remain: with pageSize 20 and totalNum 55, page 2
            // gives 40 < 55 (on) and page 3 gives 60 >= 55 (off). Without page info the setting is
            // left as it is.
            if (pageSize * pageNo >= totalNum) {
                refreshLayout.setEnableLoadMore(false);
            } else {
                refreshLayout.setEnableLoadMore(true);
            }
        }
    }

    //加载设备列表
    private void loadDevices(int page, String searchKey) {
        // Stored before the request, so the callbacks, load-more and refresh all see the page and
        // keyword this call used.
        this.pageNo = page;
        this.searchKeyword = searchKey;
        showLoading("加载中...");
        PlatApiCaller.getInstance().getDeviceList(getBaseActivity(), new OnHttpListener<DevicesListRes>() {
            @Override
            public void onSucceed(DevicesListRes res) {
                dismissLoadingDialog();
                if (res != null) {
                    String resultCode = res.getResultCode();
                    String resultDesc = res.getResultDesc();
                    if (res.isSuccess()) {
                        // A successful reply without a list only stops the spinners and returns,
                        // leaving the list and the loading state unchanged.
                        if (res.getInfoList() == null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            return;
                        }
                        // Page 1 replaces the adapter's data; later pages are appended.
                        if (pageNo == 1) {
                            deviceAdapter.setNewData(res.getInfoList());
                        } else {
                            deviceAdapter.addData(res.getInfoList());
                        }
                    } else {
                        MessageHelper.showMessage(resultCode, resultDesc);
                    }
                    // Unsuccessful replies also reach this line after their message, so the
                    // loading state and load-more still follow their list and page info.
                    refreshPageState(res.getInfoList(), res.getPageInfo());
                } else {
                    refreshPageState(null, null);
                }
            }

            @Override
            public void onFail(Exception exception) {
                dismissLoadingDialog();
                handleError(exception);
                // Stepping back undoes the increment from onLoadMore: a failure on page 3 leaves
                // pageNo at 2, so the next load-more asks for page 3 again.
                if (pageNo > 1) {
                    pageNo--;
                }
                refreshPageState(null, null);
            }
        }, pageNo, pageSize, searchKeyword);
    }

    /**
     * 获取摄像机信息
     */
    private void fetchCameraInfo(String deviceNumber) {
        CameraInfoDetailApi cameraApi = new CameraInfoDetailApi(false);
        cameraApi.setCameraId(deviceNumber);
        BelvilorApi.getInstance().getCameraInfoDetail(this, cameraApi, new OnHttpListener<CameraDetailInfoResponse>() {
            @Override
            public void onSucceed(CameraDetailInfoResponse res) {
                // Result code "0" opens SetUpCameraFragment with an intent; any other reply
                // launches it with no extras. Both paths close this host.
                if (res != null && res.getResultCode().equals("0")) {
                    Intent intent = new Intent();
                    // Only when this fixed-string comparison holds is the camera's network type
                    // passed on as NETWORK_TYPE.
                    if (StringUtils.isEqual("wisdom", "jscmcc")) {
                        intent.putExtra("NETWORK_TYPE", res.getCameraMaintainInfo().getNetworkType());
                    }
                    PlaceHolderActivity.startFragment(SetUpCameraFragment.class, intent);
                    finishHost();
                } else {
                    PlaceHolderActivity.launchFragment(SetUpCameraFragment.class);
                    finishHost();
                }
            }

            @Override
            public void onFail(Exception exception) {
                // If the camera details cannot be fetched, the flow goes to PuDistributionFragment
                // to choose the network type.
                PlaceHolderActivity.launchFragment(PuDistributionFragment.class);
                finishHost();
            }

            @Override
            public void onEnd(Call call) {
            }
        });
    }
}
