/*
 * Lists the user's cameras page by page from the server, filtered by camera name, and lets the
 * user check one row. On confirmation it fetches that camera's access details and starts
 * SoftBodyActivity with them. All list loading goes through loadDeviceList: the first build,
 * search, pull-to-refresh, retry and load-more each call it, and its callback passes results to
 * updateListState and the adapter. The selection lives in selectedPosition and checkedPositions;
 * the adapter's checkbox listener keeps the two in step, and a first-page load resets both.
 * Confirming runs through onClick, a confirm dialog and a location permission request, then
 * requestCameraDetail and a camera and microphone permission request before launching.
 */
package com.belvilor.platcommon.softbody;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.http.protocol.camera.CameraBaseInfoResponse;
import com.belvilor.http.protocol.camera.CameraDetailInfoResponse;
import com.belvilor.http.protocol.camera.CameraInfoDetailApi;
import com.belvilor.http.protocol.camera.ThirdAccessInfoResponse;
import com.belvilor.http.protocol.soft.SoftDevice;
import com.belvilor.http.protocol.soft.SoftDeviceResponse;
import com.belvilor.http.protocol.soft.SoftListApi;
import com.belvilor.http.util.AES256EncryptionUtils;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.permission.PermissionCallback;
import com.belvilor.platcommon.utils.PermissionUtils;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.platcommon.zeroconfig.dialog.MessageDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import ezy.ui.layout.LoadingLayout;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shared.common.core.crypto.EncryptUtils;
import shared.common.ui.widget.dialog.ConfirmDialogBuilder;
import shared.common.ui.widget.dialog.ConfirmDialogListener;

public class SoftCameraListFragment extends LazyFragment implements View.OnClickListener {


    private TextView                                searchButton;
    private EditText                                cameraNameEdit;

    /**
     * Adapter index of the checked row, or -1 when none is checked; the confirm path reads the
     * camera to stream from this index.
     */
    private int                                     selectedPosition  = -1;
    /**
     * Keys are layout position plus one, so row 0 is stored under key 1. The map holds at most one
     * entry, because checking a row clears it first.
     */
    private Map<Integer, Boolean>                   checkedPositions  = new HashMap<>();
    private MessageDialog                           loadingDialog;
    /**
     * The 1-based page last requested. Load-more increments it, and a failed later page rolls it
     * back.
     */
    private int                                     pageNum           = 1;
    /**
     * Rows per request. updateListState also uses it to decide whether more pages remain.
     */
    private int                                     pageSize          = 15;

    private RecyclerView                            recyclerView;
    private SmartRefreshLayout                      refreshLayout;
    private com.chad.library.adapter.base.BaseQuickAdapter<SoftDevice, com.chad.library.adapter.base.BaseViewHolder> deviceAdapter;
    /**
     * Keyword of the current query, reused by refresh, load-more and retry so they continue the
     * same search.
     */
    private String                                  searchKeyword     = "";
    private LoadingLayout                           loadingLayout;
    /**
     * True only while convert restores a checkbox's state, so the listener does not refresh the
     * whole list for changes made by binding itself.
     */
    private boolean                                 isBinding;

    /**
     * Builds the single-selection adapter and wires pull-to-refresh and load-more to
     * loadDeviceList. It needs recyclerView and refreshLayout already found, which onViewReady
     * does before calling it.
     */
    private void setupList() {
        deviceAdapter = new com.chad.library.adapter.base.BaseQuickAdapter<SoftDevice, com.chad.library.adapter.base.BaseViewHolder>(R.layout.item_devices) {
            @Override
            protected void convert(final com.chad.library.adapter.base.BaseViewHolder viewHolder, SoftDevice bean) {
                viewHolder.setText(R.id.tv_title, bean.getCameraName());
                final CheckBox checkBox = (CheckBox) viewHolder.getView(R.id.check_box);
                // Tapping anywhere in the row area toggles the checkbox, which runs the same
                // listener as a direct tap.
                viewHolder.getView(R.id.rl_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
                // The listener is set before the setChecked calls below, so a recycled checkbox
                // reports to this row's listener and not to the one from the row it showed before.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Clearing first keeps at most one row checked, and the refresh below
                            // redraws any other row as unchecked.
                            checkedPositions.clear();
                            checkedPositions.put(viewHolder.getLayoutPosition() + 1, true);
                            selectedPosition = viewHolder.getLayoutPosition();
                        } else {
                            // Unchecking a row other than the selected one leaves the map
                            // non-empty, so the selection stays as it is.
                            checkedPositions.remove(viewHolder.getLayoutPosition() + 1);
                            if (checkedPositions.size() == 0) {
                                selectedPosition = -1;
                            }
                        }
                        // A refresh from inside a bind pass would rebind rows during layout, so
                        // only user taps trigger a full redraw.
                        if (!isBinding) {
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // The row's checked state comes only from the map, so a recycled view never
                // carries over the check of the row it showed before.
                isBinding = true;
                if (checkedPositions != null && checkedPositions.containsKey(viewHolder.getLayoutPosition() + 1)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                isBinding = false;
            }

        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(deviceAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Asks for the next page with the stored keyword, and the results are appended.
                pageNum++;
                loadDeviceList(pageNum, searchKeyword);
            }

            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Pulling down reloads page 1, which also clears the selection inside
                // loadDeviceList.
                pageNum = 1;
                loadDeviceList(pageNum, searchKeyword);
            }
        });

    }

    /**
     * Fetches the chosen camera's details, then asks for camera and microphone permission and
     * starts the streaming screen with the access values as extras. Both a success and a failure
     * end in onEnd, which closes the loading dialog that the confirm path opened.
     */
    private void requestCameraDetail(String cameraId) {
        CameraInfoDetailApi api = new CameraInfoDetailApi(false);
        api.setCameraId(cameraId);
        BelvilorApi.getInstance().getCameraInfoDetail(this, api, new com.hjq.http.listener.OnHttpListener<CameraDetailInfoResponse>() {
            @Override
            public void onSucceed(final CameraDetailInfoResponse response) {
                if (response != null) {
                    // The activity starts only after both permissions are granted; a denial does
                    // nothing.
                    PermissionUtils.requestPermissions("PERMISSION_CAMERA_SINGLE",
                            getBaseActivity(), new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    try {
                                        Intent intent = new Intent(getBaseActivity(), SoftBodyActivity.class);
                                        ThirdAccessInfoResponse thirdAccessInfo = response.getThirdAccessInfo();
                                        CameraBaseInfoResponse cameraBaseInfo = response.getCameraBaseInfo();
                                        intent.putExtra("CAMERAID", cameraBaseInfo.getCameraId());
                                        intent.putExtra("CAMERANAME", cameraBaseInfo.getCameraName());
                                        intent.putExtra("GBACCESSIP", thirdAccessInfo.getGbAccessIp());
                                        intent.putExtra("GBACCESSPORT",thirdAccessInfo.getGbAccessPort());
                                        // The password arrives encrypted and is decrypted here
                                        // with a key derived from the stored key seed.
                                        intent.putExtra("ACCESSPASSWORD",AES256EncryptionUtils.decryptAES256(
                                                thirdAccessInfo.getAccessPassword(),
                                                EncryptUtils.generateKey(AppInfo.getSettingsStore().getKeySeed())
                                                ));
                                        intent.putExtra("ACCESSINTERCONNECTCODE", thirdAccessInfo.getAccessInterconnectCode());
                                        intent.putExtra("THIRDCAMERAID", thirdAccessInfo.getAccessInterconnectCode());
                                        getBaseActivity().startActivity(intent);
                                    } catch (Exception e) {
                                        System.out.println("exception =" + e.toString());
                                        ToastUtil.showToast(getActivity(), "参数异常，请联系管理员");
                                    }
                                }

                                @Override
                                public void onDenied() {

                                }

                                @Override
                                public void onRequesting() {

                                }
                            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                }
            }

            @Override
            public void onFail(Exception e) {
                ToastUtil.showToast(getActivity(), getStringSafe(R.string.data_abnormal));
            }

            @Override
            public void onEnd(final okhttp3.Call call) {
                // Closes the dialog whether the request succeeded or failed. loadingDialog is
                // created in handleIntent, so that must have run before this point.
                loadingDialog.dismiss();
            }

        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Opens a confirm dialog, then asks for fine location, then shows the loading dialog
            // and requests the selected camera's details.
            case R.id.rt_confirm:
                // Confirm needs both a picked row and a non-empty result from getData(), so the later
                // get(selectedPosition) has an entry to read.
                if (selectedPosition == -1) {
                    ToastUtil.showToast(getActivity(), getString(R.string.please_select_device));
                    return;
                }
                if (deviceAdapter.getData() == null || deviceAdapter.getData().size() == 0) {
                    ToastUtil.showToast(getActivity(), getString(R.string.please_select_device));
                    return;
                }
                new ConfirmDialogBuilder(getBaseActivity()).setMessage("是否选择该镜头进行推流").setCancelable(false)
                        .setListener(new ConfirmDialogListener() {
                            @Override
                            public void onConfirm(final BaseDialog dialog) {
                                // Location permission is requested before any network call; if it
                                // is denied, no request is made and no dialog is shown.
                                PermissionUtils.requestPermissions("PERMISSION_POSITION_REPORT",
                                        getBaseActivity(), new PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                loadingDialog.show();
                                                loadingDialog.setMessage(getStringSafe(R.string.lens_parameter_query));
                                                // The camera is read from the adapter at the time
                                                // permission is granted, using the current
                                                // selectedPosition.
                                                requestCameraDetail(deviceAdapter.getData().get(selectedPosition).getCameraId());
                                            }

                                            @Override
                                            public void onDenied() {

                                            }

                                            @Override
                                            public void onRequesting() {

                                            }
                                        }, Manifest.permission.ACCESS_FINE_LOCATION);
                            }

                            @Override
                            public void onCancel(final BaseDialog dialog) {

                            }
                        }).show();
                break;
        }
    }

    @Override
    protected void onViewReady(final View view) {
        super.onViewReady(view);
        // Views must be found before setupList, which configures recyclerView and refreshLayout.
        searchButton = (TextView) view.findViewById(R.id.tv_search);
        cameraNameEdit = (EditText) view.findViewById(R.id.et_camername);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        view.findViewById(R.id.rt_confirm).setOnClickListener(this);
        setupList();
        // The retry button and the error view's inflation both reload page 1 with the last
        // keyword.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                pageNum = 1;
                loadDeviceList(pageNum, searchKeyword);
            }
        });
        loadingLayout.setOnErrorInflateListener(new LoadingLayout.OnInflateListener() {
            @Override
            public void onInflate(final View view) {
                pageNum = 1;
                loadDeviceList(pageNum, searchKeyword);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // a new search always starts from the first page
                loadDeviceList(1, cameraNameEdit.getText().toString());
            }
        });
    }

    @Override
    protected void handleIntent(final Intent intent) {
        super.handleIntent(intent);
        // The loading dialog is created here, and the confirm path and requestCameraDetail both
        // use it.
        loadingDialog = new MessageDialog(getActivity());
        // each build of the page (a tab selection rebuilds it) loads the first page, unfiltered, as
        // its new empty search field shows
        loadDeviceList(1, "");
    }

    /**
     * Sets the loading layout and the load-more switch from one response. A null list means the
     * load failed and shows the error view.
     */
    private void updateListState(List<SoftDevice> resultList, PageInfo pageInfo) {

        if (resultList != null) {
            if (resultList.size() > 0) {
                loadingLayout.showContent();
            } else if (pageNum == 1) {
                loadingLayout.setEmptyText(getStringSafe(R.string.no_data));
                loadingLayout.showEmpty();
            }
            PageInfo mPageInfo = pageInfo == null ? new PageInfo() : pageInfo;
            int totalNum = mPageInfo.getTotalNum();
            // More pages exist while the total exceeds the rows requested so far. With a total of
            // 40 and 15 per page, pages 1 and 2 enable load-more (40 > 15, 40 > 30), and page 3
            // disables it (40 > 45 is false).
            if (totalNum > pageNum * pageSize) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
        } else {
            // The error branch turns load-more off so a pull-up cannot request a page after a
            // failed load.
            if (refreshLayout != null) {
                refreshLayout.setEnableLoadMore(false);
            }
            loadingLayout.setErrorText(getStringSafe(R.string.data_abnormal));
            loadingLayout.showError();
        }
    }

    /**
     * A first-page load clears the selection, because old positions would point into a replaced
     * list; later pages only append. It
     * also stores the page and keyword, so the paging callbacks continue this same query.
     */
    private void loadDeviceList(final int currentPage, String keyword) {
        if (currentPage == 1) {
            selectedPosition = -1;
            checkedPositions.clear();
        }
        // Stored before the request so later paging calls reuse this exact keyword and page.
        searchKeyword = keyword;
        this.pageNum = currentPage;
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNum(currentPage);
        pageInfo.setPageSize(pageSize);
        // The request carries the page info, the organization id from settings and the keyword as
        // the camera-name filter.
        BelvilorApi.getInstance().getSubAreaList(this,
                new SoftListApi()
                        .setPageInfo(pageInfo)
                        .setOrganizationId(AppInfo.getSettingsStore().getOrganizationId())
                        .setCameraName(searchKeyword)
                        .setPtzType("5"), new com.hjq.http.listener.OnHttpListener<SoftDeviceResponse>() {
            @Override
            public void onSucceed(SoftDeviceResponse response) {
                List<SoftDevice> resultList = response.getCameraList();
                updateListState(resultList, response.getPageInfo());
                // pageNum was set to this request's page above, so page 1 replaces the adapter
                // data and later pages append to it.
                if (pageNum == 1) {
                    deviceAdapter.setNewData(resultList);
                } else {
                    deviceAdapter.addData((Collection<SoftDevice>) resultList);
                }
            }

            @Override
            public void onFail(Exception e) {
                // A failed later page keeps the rows already loaded, and the next pull-up asks
                // for it again. Otherwise null routes to the error branch of updateListState.
                if (currentPage > 1) {
                    // pageNum is rolled back only if no newer request changed it in the meantime.
                    if (pageNum == currentPage) {
                        pageNum--;
                    }
                    handleError(e);
                    return;
                }
                updateListState(null, new PageInfo());
            }

            @Override
            public void onEnd(final okhttp3.Call call) {
                // Both indicators are finished whatever started the load, so neither spinner is
                // left running after success or failure.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });


    }

    @Override
    public int getTitleRes() {
        return R.string.soft_soldier_shot_list;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_soft_camera;
    }


}
