/*
 * Shows a camera's details in a dialog and lets the user collect the camera, sync its status, edit
 * it and open its location setting. The DetailDialog constructor inflates the layout, finds the
 * views and wires the click handlers, while a loading view covers the hidden content. show() then
 * builds a fresh CameraPresenter, gives it a DetailCallback and requests the detail, whose result
 * is bound section by section. setForceSync and setDecryptKey only take effect if called before
 * show() or before the detail arrives, because their values are read at those points. Cancelling
 * the dialog releases the presenter.
 */
package app.camera.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.basemodule.base.view.MessageView;
import com.belvilor.basemodule.base.view.ToastHelper;
import com.belvilor.http.protocol.camera.CameraBaseInfoResponse;
import com.belvilor.http.protocol.camera.CameraDetailInfoResponse;
import com.belvilor.http.protocol.camera.CameraDirectionInfoResponse;
import com.belvilor.http.protocol.camera.CameraMaintainInfoResponse;
import com.belvilor.http.protocol.camera.ThirdAccessInfoResponse;
import com.belvilor.http.util.AES256EncryptionUtils;

import app.camera.R;
import app.camera.presenter.CameraPresenter;

/**
 * 摄像头相关弹框
 */
public class CameraDialogs {

    /*****************************************************************************
     * detail dialog : 摄像头详情Dialog
     ****************************************************************************/
    public static class DetailDialog extends BaseDialog.Builder<DetailDialog> implements MessageView {

        private Activity activity;
        /**
         * Starts as the caller's id but is replaced by the id in the loaded base info, and that
         * value is what every later presenter and listener call uses.
         */
        private String cameraId;
        /**
         * Null until show() runs, so sync, cancel-collect and requestUpdate do nothing before
         * then; each call to show() replaces it.
         */
        private CameraPresenter presenter;
        private String cameraName;
        private CameraDetailListener listener;

        private View loadingView;
        private LinearLayout contentLayout;
        private LinearLayout dynamicProtocolLayout;

        private TextView collectButton;
        private TextView nameText;
        private TextView statusText;
        private TextView camTypeText;
        private TextView registerIpText;
        private TextView registeredPortText;
        private TextView passwordText;
        private ImageView passwordToggle;
        private ImageView editButton;
        private ImageView locationSettingButton;
        private TextView locationText;
        private TextView protocolText;
        private TextView interconnectionCodeText;

        /**
         * Zero means no camera type is known yet; bindBaseInfo sets it and bindMaintainInfo reads
         * it to put a type icon beside the status.
         */
        private int ptzIconRes = 0;
        private boolean collected;
        /**
         * Defaults to false, so the collect button only shows a permission toast until
         * setPermissionGranted(true) is called.
         */
        private boolean hasPermission;
        private boolean editable;
        /**
         * Works together with editable to decide whether the location-setting button is shown; see
         * updateEditVisibility.
         */
        private boolean locationSettingVisible = true;
        /**
         * Used to decrypt the registration password in bindThirdAccessInfo, so it must be set
         * before the detail result is bound.
         */
        private String decryptKey;
        /**
         * Passed to loadCameraDetail in show(), so calling setForceSync after show() does not
         * affect that load.
         */
        private boolean forceSync = false;

        /**
         * These three cached responses are kept after binding so the location-setting click and
         * setLocation can reuse them; each stays null if the detail never loaded or lacked that
         * section.
         */
        private CameraBaseInfoResponse cameraBaseInfo;
        private CameraMaintainInfoResponse cameraMaintainInfo;
        private CameraDirectionInfoResponse cameraDirectionInfo;

        public DetailDialog(Activity activity, String cameraId) {
            super(activity);

            this.activity = activity;
            this.cameraId = cameraId;

            setContentView(R.layout.dialog_collect);

            // The view fields are filled first because the handlers and the public setters, which
            // may be called right after construction, write to them.
            initView();
            initListener();
            initData();
        }

        private void initListener() {
            addOnCancelListener(new BaseDialog.OnCancelListener() {
                @Override
                public void onCancel(BaseDialog dialog) {
                    // The presenter is released on cancel only, and it is null if the dialog was
                    // never shown.
                    if (presenter != null) {
                        presenter.release();
                    }
                }
            });

            setOnClickListener(R.id.btn_collect, new BaseDialog.OnClickListener() {
                @Override
                public void onClick(BaseDialog dialog, View v) {
                    if (!hasPermission) {
                        showTextRes(R.string.module_video_permission_denied);
                        return;
                    }
                    // With no listener the button does nothing, not even un-collecting.
                    // Un-collecting goes through the presenter and comes back in
                    // onCancelCollectResult. Collecting is handed to listener.onCollect, and the
                    // dialog's own state changes only when setCollected is called.
                    if (listener != null) {
                        if (collected) {
                            if (presenter != null) {
                                presenter.cancelCollect(cameraId);
                            }
                        } else {
                            listener.onCollect(cameraId);
                        }
                    }
                }
            });
            setOnClickListener(R.id.iv_edit, new BaseDialog.OnClickListener() {
                @Override
                public void onClick(BaseDialog dialog, View v) {
                    if (listener != null) {
                        listener.onEditCamera(cameraId, cameraName);
                    }
                }
            });
            setOnClickListener(R.id.btn_cancel, new BaseDialog.OnClickListener() {
                @Override
                public void onClick(BaseDialog dialog, View v) {
                    dismiss();
                }
            });
            setOnClickListener(R.id.btn_sync, new BaseDialog.OnClickListener() {
                @Override
                public void onClick(BaseDialog dialog, View v) {
                    if (presenter != null) {
                        // The loading view stays up until onSyncResult hides it.
                        loadingView.setVisibility(View.VISIBLE);
                        presenter.syncStatus(cameraId);
                    }
                }
            });
            setOnClickListener(R.id.iv_location_setting, new BaseDialog.OnClickListener() {
                @Override
                public void onClick(BaseDialog dialog, View v) {
                    if (listener != null) {
                        // Each value falls back to a default when its cached section is missing:
                        // coordinates become 0.0, ptzType 0, the name empty and the status 0; with
                        // no direction info, for example, the listener gets 0.0, 0.0.
                        Double longitude = cameraDirectionInfo != null ? cameraDirectionInfo.getLongitude() : null;
                        Double latitude = cameraDirectionInfo != null ? cameraDirectionInfo.getLatitude() : null;
                        int ptzType = 0;
                        // This local name is read from the cached base info, not from the
                        // cameraName field that onModifyResult updates.
                        String cameraName = "";
                        if (cameraBaseInfo != null) {
                            Integer baseType = cameraBaseInfo.getPtzType();
                            if (baseType != null) {
                                ptzType = baseType;
                            }
                            cameraName = cameraBaseInfo.getCameraName();
                        }

                        Integer status = 0;
                        if (cameraMaintainInfo != null) {
                            // Only a missing maintain section gives 0; a present one passes
                            // getStatus through unchanged, and bindMaintainInfo treats that value
                            // as possibly null.
                            status = cameraMaintainInfo.getStatus();
                        }

                        if (longitude == null) {
                            longitude = 0.0;
                        }
                        if (latitude == null) {
                            latitude = 0.0;
                        }

                        listener.onLocationSetting(cameraId, ptzType, cameraName,
                                status, longitude, latitude);
                    }
                }
            });
        }

        private void initView() {
            collectButton = (TextView) findViewById(R.id.btn_collect);
            nameText = (TextView) findViewById(R.id.tv_name);
            camTypeText = (TextView) findViewById(R.id.tv_cam_type);
            statusText = (TextView) findViewById(R.id.tv_status);
            // 国标参数START
            protocolText = (TextView) findViewById(R.id.registration_protocol);
            dynamicProtocolLayout = (LinearLayout) findViewById(R.id.dynamic_registration_protocol);
            registerIpText = (TextView) findViewById(R.id.register_ip);
            registeredPortText = (TextView) findViewById(R.id.registered_port);
            editButton = (ImageView) findViewById(R.id.iv_edit);
            passwordText = (TextView) findViewById(R.id.registered_password);
            passwordToggle = (ImageView) findViewById(R.id.im_password_state);
            // 国标参数END
            contentLayout = (LinearLayout) findViewById(R.id.ll_content);
            loadingView = findViewById(R.id.view_loading);
            locationText = (TextView) findViewById(R.id.tv_cam_location);
            interconnectionCodeText = (TextView) findViewById(R.id.interconnection_coding);
            locationSettingButton = (ImageView) findViewById(R.id.iv_location_setting);

            // The content stays hidden behind the loading view until a successful detail result is
            // bound.
            contentLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }


        private void initData() {
        }

        /**
         * The edit button follows editable alone. The location button is shown only when
         * locationSettingVisible and editable are both true: visible true with editable false
         * hides it, and visible false hides it whatever editable is.
         */
        private void updateEditVisibility() {
            if (editButton != null) {
                editButton.setVisibility(editable ? View.VISIBLE : View.GONE);
            }

            if (locationSettingVisible) {
                showLocationSetting(editable);
            } else {
                showLocationSetting(locationSettingVisible);
            }
        }

        @Override
        public void show() {
            // The dialog is shown before the presenter exists, so the loading view set in initView
            // covers the content while the request runs.
            super.show();

            presenter = new CameraPresenter(activity);
            presenter.attach(getDialog());
            presenter.setCallback(new DetailCallback());

            presenter.loadCameraDetail(cameraId, forceSync);
        }

        public void setLocationSettingVisible(boolean visible) {
            this.locationSettingVisible = visible;
            // Applies the flag directly, ignoring editable; the next updateEditVisibility,
            // triggered by setEditable or a bound detail, recomputes visibility from both flags.
            showLocationSetting(locationSettingVisible);
        }

        private void bindCameraDetail(CameraDetailInfoResponse response) {
            // Base info is bound before maintain info so that ptzIconRes is already set when
            // bindMaintainInfo draws the status icon; a missing section leaves its views as the
            // layout set them.
            cameraBaseInfo = response.getCameraBaseInfo();
            cameraMaintainInfo = response.getCameraMaintainInfo();
            ThirdAccessInfoResponse thirdAccessInfoResponse = response.getThirdAccessInfo();
            cameraDirectionInfo = response.getCameraDirectionInfo();

            if (null != cameraBaseInfo) {
                bindBaseInfo(cameraBaseInfo);
            }
            if (null != cameraDirectionInfo) {
                bindDirectionInfo(cameraDirectionInfo);
            }
            if (null != cameraMaintainInfo) {
                bindMaintainInfo(cameraMaintainInfo);
            }
            if (null != thirdAccessInfoResponse) {
                bindThirdAccessInfo(thirdAccessInfoResponse);
            }

            updateEditVisibility();
            // The content is revealed only here, after a successful result.
            contentLayout.setVisibility(View.VISIBLE);
        }

        public void setPermissionGranted(boolean hasPermission) {
            this.hasPermission = hasPermission;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
            updateEditVisibility();
        }

        public void setForceSync(boolean forceSync) {
            this.forceSync = forceSync;
        }

        private void bindDirectionInfo(CameraDirectionInfoResponse info) {
            Double longitude = info.getLongitude();
            Double latitude = info.getLatitude();
            if (null != longitude && null != latitude) {
                // The location is shown as "longitude,latitude" only when both values are present;
                // for example, 116.4 and 39.9 give "116.4,39.9".
                locationText.setText(longitude + "," + latitude);
            }
        }

        public void setCollected(boolean collected) {
            this.collected = collected;
            // Can be called before show() because collectButton is found in the constructor; it
            // changes only the button's look and the flag, not the server state.
            collectButton.setBackgroundResource(this.collected ? R.drawable.shape_btn_blue_corner_15 : R.drawable.shape_btn_gray_corner_15);
            collectButton.setText(this.collected ? R.string.module_collect_cancel : R.string.module_collect_do);
        }

        private void bindBaseInfo(CameraBaseInfoResponse baseInfo) {
            // Overwrites the id passed to the constructor with the server's id, so later sync,
            // collect and listener calls use it.
            cameraId = baseInfo.getCameraId();
            cameraName = baseInfo.getCameraName();

            Integer ptzType = baseInfo.getPtzType();
            Integer favorite = baseInfo.getIsFavorite();

            if (!TextUtils.isEmpty(cameraName)) {
                nameText.setText(cameraName);
            }

            if (null != ptzType) {
                // A value of 3 picks the pu_ballhead icon and its label, 2 picks the pu_ptz ones,
                // and any other non-null value picks the pu_fixed ones; null leaves both the label
                // and the icon unset.
                if (ptzType == 3) {
                    ptzIconRes = R.drawable.pu_ballhead;
                    camTypeText.setText(R.string.module_detail_cam_ball);
                } else if (ptzType == 2) {
                    ptzIconRes = R.drawable.pu_ptz;
                    camTypeText.setText(R.string.module_detail_cam_gun_ptz);
                } else {
                    ptzIconRes = R.drawable.pu_fixed;
                    camTypeText.setText(R.string.module_detail_cam_gun);
                }
            }

            if (null != favorite) {
                // Only a value of 1 marks the camera as collected; any other non-null value resets
                // the button to the uncollected look.
                setCollected(favorite == 1);
            }
        }

        private void bindMaintainInfo(CameraMaintainInfoResponse info) {
            Integer callState = info.getStatus();
            if (null != callState) {
                Resources resources = activity.getResources();
                // setCompoundDrawables needs explicit bounds, hence the fixed 40 by 40 pixel box;
                // with no known type, the status text gets no icon.
                if (ptzIconRes != 0) {
                    Drawable ptzIconDrawable = resources.getDrawable(ptzIconRes);
                    ptzIconDrawable.setBounds(0, 0, 40, 40);
                    statusText.setCompoundDrawables(ptzIconDrawable, null, null, null);
                }

                // Only status 1 counts as online, and the view is marked selected only in that
                // case.
                if (callState == 1) {
                    statusText.setText(R.string.module_detail_cam_online);
                    statusText.setSelected(true);
                } else {
                    statusText.setText(R.string.module_detail_cam_offline);
                    statusText.setSelected(false);
                }
            }
        }

        private void bindThirdAccessInfo(ThirdAccessInfoResponse thirdAccessInfoResponse) {
            String drive = thirdAccessInfoResponse.getDrive();
            String accessInterconnectCode = thirdAccessInfoResponse.getAccessInterconnectCode();
            if (!TextUtils.isEmpty(accessInterconnectCode)) {
                interconnectionCodeText.setText(accessInterconnectCode);
            }

            if (!TextUtils.isEmpty(drive)) {
                protocolText.setText(drive);
            }

            // The registration block is shown only for the exact drive string "T28181"; any other
            // value, including null, hides it.
            if (TextUtils.equals(drive, "T28181")) {
                dynamicProtocolLayout.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(thirdAccessInfoResponse.getGbAccessIp())) {
                    registerIpText.setText(String.valueOf(thirdAccessInfoResponse.getGbAccessIp()));
                }
                if (!TextUtils.isEmpty(thirdAccessInfoResponse.getGbAccessPort())) {
                    registeredPortText.setText(String.valueOf(thirdAccessInfoResponse.getGbAccessPort()));
                }
                // Each tap switches between plain and masked text; from any transformation other
                // than HideReturnsTransformationMethod, including the layout's initial one, the
                // first tap reveals the password.
                passwordToggle.setOnClickListener(v -> {
                    if (passwordText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                        passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        passwordToggle.setImageResource(R.drawable.password_on_ic);
                    } else {
                        passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        passwordToggle.setImageResource(R.drawable.password_off_ic);
                    }
                });
                try {
                    // Decrypts only when both the stored password and decryptKey are non-empty.
                    // Otherwise, and on any exception from decryption, the field is cleared and
                    // the toggle is hidden with INVISIBLE, so it still keeps its space.
                    if (!TextUtils.isEmpty(thirdAccessInfoResponse.getAccessPassword()) && !TextUtils.isEmpty(decryptKey)) {
                        String s = AES256EncryptionUtils.decryptAES256(thirdAccessInfoResponse.getAccessPassword(), decryptKey);
                        passwordText.setText(s);
                        passwordToggle.setVisibility(View.VISIBLE);
                    } else {
                        passwordText.setText("");
                        passwordToggle.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    passwordText.setText("");
                    passwordToggle.setVisibility(View.INVISIBLE);
                }
            } else {
                dynamicProtocolLayout.setVisibility(View.GONE);
            }
        }

        public void showLocationSetting(boolean show) {
            if (locationSettingButton != null) {
                locationSettingButton.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

        public void requestUpdate(String name, String camType) {
            // Does nothing before show(); the outcome arrives in onModifyResult.
            if (null != presenter) {
                presenter.updateCamera(name, camType);
            }
        }

        public void setDecryptKey(String decryptKey) {
            this.decryptKey = decryptKey;
        }

        public void setListener(CameraDetailListener listener) {
            this.listener = listener;
        }

        public void setLocation(Double longitude, Double latitude) {
            // Without cached direction info the call is ignored. Otherwise null values become 0.0
            // and the cached object itself is updated, so a later location-setting click passes
            // the new coordinates.
            if (null != cameraDirectionInfo) {
                if (longitude == null) {
                    longitude = 0.0;
                }
                if (latitude == null) {
                    latitude = 0.0;
                }

                cameraDirectionInfo.setLongitude(longitude);
                cameraDirectionInfo.setLatitude(latitude);

                locationText.setText(longitude + "," + latitude);
            }
        }

        @Override
        public void showMessage(Object text) {
            ToastHelper.showToastObject(this, text);
        }

        @Override
        public void showText(CharSequence text) {
            ToastHelper.showToast(this, text);
        }

        @Override
        public void showTextRes(@StringRes int resId) {
            ToastHelper.showToastRes(this, resId);
        }

        // ############################ 内部类 ############################################

        public class DetailCallback implements CameraPresenter.PresenterCallback {

            @Override
            public void onDetailResult(boolean success, CameraDetailInfoResponse info, String errorCode, String errorDesc) {
                // On failure the toast joins the error-code label, the code, the reason label and
                // the description, and the dialog is dismissed; the loading view is hidden in both
                // cases.
                if (success) {
                    bindCameraDetail(info);
                } else {
                    showText(getResources().getString(R.string.error_code) + errorCode + getResources().getString(R.string.wrong_reason) + errorDesc);
                    dismiss();
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSyncResult(boolean success, Integer callState, String errorCode, String errorDesc) {
                if (!success) {
                    showText(getResources().getString(R.string.error_code) + errorCode + getResources().getString(R.string.wrong_reason) + errorDesc);
                } else {
                    showTextRes(R.string.module_sync_success);
                }
                loadingView.setVisibility(View.GONE);
                // A null state stops after the toast, so neither the status text nor the listener
                // is updated; any other value updates the text as bindMaintainInfo does, without
                // touching the icon.
                if (callState == null) return;

                if (callState == 1) {
                    statusText.setText(R.string.module_detail_cam_online);
                    statusText.setSelected(true);
                } else {
                    statusText.setText(R.string.module_detail_cam_offline);
                    statusText.setSelected(false);
                }

                if (listener != null) {
                    listener.onStatusSync(cameraId, callState);
                }
            }

            @Override
            public void onCancelCollectResult(boolean success, String errorCode, String errorDesc) {
                // The listener is told about both outcomes; on failure the collected state is left
                // unchanged.
                if (success) {
                    setCollected(false);
                } else {
                    showText(getResources().getString(R.string.error_code) + errorCode + getResources().getString(R.string.wrong_reason) + errorDesc);
                }

                if (listener != null) {
                    listener.onCollectResult(success, errorCode, errorDesc);
                }
            }

            @Override
            public void onModifyResult(boolean success, String cameraName, String directionName, String errorCode, String errorDesc) {
                if (!success) {
                    showText(getResources().getString(R.string.error_code) + errorCode + getResources().getString(R.string.wrong_reason) + errorDesc);
                }
                // On success the new name is stored, so a later edit click passes it to
                // onEditCamera.
                if (success) {
                    DetailDialog.this.cameraName = cameraName;
                    nameText.setText(String.valueOf(cameraName));
                }
                if (null != listener) {
                    listener.onModifyResult(success, cameraName, directionName, errorCode, errorDesc);
                }
            }
        }

        /**
         * Implemented by the host: onCollect, onEditCamera and onLocationSetting come from clicks,
         * while onStatusSync, onCollectResult and onModifyResult forward presenter results.
         */
        public interface CameraDetailListener {
            void onCollect(String cameraId);

            void onStatusSync(String cameraId, Integer status);

            void onEditCamera(String cameraId, String name);

            void onCollectResult(boolean success, String errorCode, String errorDesc);

            void onModifyResult(boolean success, String cameraName, String directionName, String errorCode, String errorDesc);

            void onLocationSetting(String cameraId, int ptzType, String cameraName, Integer status, Double longitude, Double latitude);
        }
    }
}
