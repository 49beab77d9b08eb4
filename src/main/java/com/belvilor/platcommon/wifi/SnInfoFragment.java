/*
 * Lets the user enter or confirm a camera serial number, checks its binding state with the
 * platform, and branches on the answer. onViewReady applies the read-only flag and initial serial
 * that handleIntent reads. The next button stores the text in snText and queries the state. The
 * reply fills the shared bindDialog and sets bindingState, which onConfirm later reads: 1 unbinds
 * using the stored deviceId and then moves on, 2 moves straight to device selection, and any other
 * value only closes the dialog. Both forward paths pass snText to SelectDevicesFragment and finish
 * the host.
 */
package com.belvilor.platcommon.wifi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.platcommon.api.PlatApiCaller;
import com.belvilor.platcommon.api.alarm.vidicon.VidiconStateRes;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.utils.MessageHelper;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.platcommon.zeroconfig.ZeroConfigKeys;
import com.belvilor.platcommon.zeroconfig.dialog.MessageDialog;
import com.belvilor.platcommon.zeroconfig.dialog.SnInputDialog;
import com.belvilor.platcommon.zeroconfig.view.ClearEditText;
import com.flyco.roundview.RoundTextView;

/**
 * 摄像机SN号码输入页面
 *
 */
public class SnInfoFragment extends LazyFragment implements View.OnClickListener, SnInputDialog.ActionListener {
    @Override
    public int getTitleRes() {
        return R.string.access_to_camera_information;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sn_info;
    }

    /**
     * 请求错误码
     */
    private String requestErrorCode = "500";

    /**
     * 单位异常
     */
    private String unitExceptionCode = "220005";

    /**
     * SN输入控件
     */
    private ClearEditText snEditText;

    /**
     * 输入SN 下一步按钮
     */
    private RoundTextView nextButton;

    /**
     * 是否 只可读
     */
    private boolean readOnly;

    /**
     * SN初始值
     */
    private String initialSn;

    /**
     * SN 输入时点击下一步 保存的SN
     */
    private String snText;

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * SN验证对话框
     */
    private SnInputDialog bindDialog;

    /**
     * 摄像机绑定状态 1-已绑定 2-未绑定 3-管理员
     */
    private int bindingState;

    /**
     * 设备SN请求dialog
     */
    private MessageDialog loadingDialog;

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        snEditText = view.findViewById(R.id.cl_sn_info);
        nextButton = view.findViewById(R.id.rt_next);
        // In read-only mode the field cannot take focus, so the serial pre-filled on the next line
        // cannot be edited.
        snEditText.setFocusable(!readOnly);
        snEditText.setText(initialSn);
        nextButton.setOnClickListener(this);
        loadingDialog = new MessageDialog(getActivity());
        bindDialog = new SnInputDialog(getActivity(), false);
        bindDialog.setListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rt_next:// 下一步
                // Kept in snText because the later bind or unbind step forwards this value, not
                // whatever the field holds at that time.
                snText = snEditText.getText().toString();

                // Only an empty entry is rejected; no format check is made before the query.
                if (!TextUtils.isEmpty(snText)) {
                     queryCameraState(snText);
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.input_sn));
                }
                break;
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        // Pan mode shifts the window so the focused input stays visible above the soft keyboard,
        // instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        readOnly = intent.getBooleanExtra(WifiConstants.snInfoInputKey, false);
        initialSn = intent.getStringExtra(WifiConstants.scanInfoInputKey);
    }

    @Override
    public void onConfirm() {
        bindDialog.dismiss();
        // bindingState comes from the last successful query. State 3 (bound but not unbindable)
        // and any unlisted value just close the dialog.
        switch (bindingState) {
            case 1:// 解除绑定
                loadingDialog.show();
                loadingDialog.setMessage(getStringSafe(R.string.unbinding));
                // The unbind uses the device id returned by the query, not the entered serial.
                PlatApiCaller.getInstance().cameraUnbind(getBaseActivity(), deviceId, new com.hjq.http.listener.OnHttpListener<BaseBean>() {

                    @Override
                    public void onSucceed(BaseBean baseBean) {
                        loadingDialog.dismiss();
                        if (baseBean != null) {
                            String code = baseBean.getResultCode();
                            String msg = baseBean.getResultDesc();
                            if (baseBean.isSuccess()) {
                                ToastUtil.showToast(getActivity(), getString(R.string.unbundling_success));
                                Intent intent = new Intent();
                                intent.putExtra(ZeroConfigKeys.EXTRA_SN, snText);
                                PlaceHolderActivity.startFragment(SelectDevicesFragment.class,intent);
                                finishHost();

                            } else {
                                // After a failed unbind the dialog reopens with its previous
                                // texts, so the user can retry or cancel.
                                bindDialog.show();
                                // During unbinding, code 220005 shows a device-unbound message;
                                // the same code during the query shows a unit-exception message
                                // instead.
                                if (unitExceptionCode.equals(code)) {
                                    ToastUtil.showToast(getActivity(), getString(R.string.device_unbound));
                                } else if (requestErrorCode.equals(code)) {
                                    ToastUtil.showToast(getActivity(), getString(R.string.request_error));
                                } else {
                                    MessageHelper.showMessage(code, msg);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        loadingDialog.dismiss();
                        handleError(e);
                    }
                });
                break;
            case 2:// 绑定摄像机
                Intent intent = new Intent();
                intent.putExtra(ZeroConfigKeys.EXTRA_SN, snText);
                PlaceHolderActivity.startFragment(SelectDevicesFragment.class,intent);
                finishHost();
                break;
        }
    }

    @Override
    public void onCancel() {
        bindDialog.dismiss();
    }

    /**
     * 查询摄像机状态是否已绑定
     *
     * @param deviceId 设备SN号码
     */
    private void queryCameraState(String deviceId) {
        loadingDialog.show();
        loadingDialog.setMessage(getStringSafe(R.string.verify_sn));
        PlatApiCaller.getInstance().getStateCamera(getBaseActivity(), deviceId, new com.hjq.http.listener.OnHttpListener<VidiconStateRes>() {
            @Override
            public void onSucceed(VidiconStateRes res) {
                loadingDialog.dismiss();
                // A null reply only closes the loading dialog and shows nothing else.
                if (res != null) {
                    String code = res.getResultCode();
                    String msg = res.getResultDesc();
                    if (res.isSuccess()) {// 请求成功
                        bindDialog.show();
                        bindDialog.setTitleText(getString(R.string.verify_results));
                        // Stored for onConfirm. For state 1 it may be changed to 3 below.
                        bindingState = res.getIsBinding();
                        switch (bindingState) {
                            case 1:// 已绑定
                                // An IsUnBinding value of "1" means the user may unbind. The
                                // dialog then offers cancel and unbind, and the device id is saved
                                // for the unbind call. Otherwise the state becomes 3 and only one
                                // button text is set.
                                if (TextUtils.equals(res.getIsUnBinding(), "1")) {// 是否可解绑1已绑定
                                    bindDialog.setDescriptionText(getString(R.string.verify_results_already));
                                    bindDialog.setButtonTexts(getString(R.string.common_txt_cancel), getString(R.string.relieve_binding));
                                    // Qualified with SnInfoFragment.this because the parameter
                                    // deviceId hides the field.
                                    SnInfoFragment.this.deviceId = res.getDevId();
                                } else {// 不可解绑
                                    bindDialog.setDescriptionText(getString(R.string.verify_results_management));
                                    bindDialog.setButtonTexts(getString(R.string.confirm), null);
                                    bindingState = 3;
                                }
                                break;
                            case 2:// 未绑定
                                bindDialog.setDescriptionText(getString(R.string.verify_results_success));
                                bindDialog.setButtonTexts(getString(R.string.common_txt_cancel), getString(R.string.binding));
                                break;
                        }
                    } else { // Code非正确时处理
                        // Error codes map as follows: 220005 shows a unit-exception toast, 500
                        // shows a request-error toast, and any other code is passed with its
                        // description to MessageHelper.
                        if (unitExceptionCode.equals(code)) {
                            ToastUtil.showToast(getActivity(), getString(R.string.unit_exception));
                        } else if (requestErrorCode.equals(code)) {
                            ToastUtil.showToast(getActivity(), getString(R.string.request_error));
                        } else {
                            MessageHelper.showMessage(code, msg);
                        }
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                loadingDialog.dismiss();
                handleError(e);
            }
        });
    }
}
