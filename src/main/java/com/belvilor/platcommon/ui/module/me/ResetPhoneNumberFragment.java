/*
 * Lets the user change the account's mobile number in two steps: request an SMS code for a new
 * number, then submit the number together with that code. Tapping the code view checks that the
 * input is exactly eleven digits and starts the view's request. The view's
 * OnSmsCodeRequestListener then sends the verification request, which sendSmsCallback answers. The
 * confirm button runs resetPhoneNumber, which resetCallback answers. context is set in
 * handleIntent and is used by the validation toasts and the reset callback, so it has to be
 * assigned before either control is used.
 */
package com.belvilor.platcommon.ui.module.me;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberApiNew;
import com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberVerApiNew;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.widget.view.SmsCodeTextView;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.StringUtils;
import com.hjq.http.listener.OnHttpListener;

/**
 * 重设手机号界面
 */
public class ResetPhoneNumberFragment extends LazyFragment {

    private boolean enabled = true;
    private EditText newPhoneInput;
    private TextView confirmButton;
    private EditText smsCodeInput;
    private SmsCodeTextView smsCodeView;
    private Context context;
    /**
     * Result code that resetCallback maps to the dedicated number-conflict message instead of
     * showing the server's text.
     */
    private String conflictCode = "00104008";   //00104008:联系电话冲突

    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);
        //新手机号Input
        newPhoneInput = rootView.findViewById(R.id.et_reset_new_password);
        //提交
        confirmButton = rootView.findViewById(R.id.tv_reset_password_confirm);
        //验证码Input
        smsCodeInput = rootView.findViewById(R.id.et_reset_phone_code_input);
        //获取验证码
        smsCodeView = rootView.findViewById(R.id.tv_reset_phone_send_message);
        //提交
        confirmButton.setOnClickListener(v -> resetPhoneNumber());
        smsCodeView.setOnSmsCodeRequestListener(new SmsCodeTextView.OnSmsCodeRequestListener() {
            @Override
            public void onRequest(SmsCodeTextView view, String phone) {
                // Splitting on "api" gives "/uas/v1/" and "/udc/user/mobile/modify". The last
                // piece is kept and prefixed, so api becomes "/api/udc/user/mobile/modify" and is
                // set on the request.
                String[] strList = "/uas/v1/api/udc/user/mobile/modify".split("api");
                String api = "/api" + strList[strList.length - 1];
                RestPhoneNumberVerApiNew apiNew = new RestPhoneNumberVerApiNew();
                apiNew.setApi(api);
                apiNew.setMobile(phone);
                BelvilorApi.getInstance().getVerificationSmsPhone(getBaseActivity(), apiNew, sendSmsCallback);

            }

            @Override
            public void onCancel() {
                // On cancel, the code view is returned to its reset state.
                smsCodeView.reset();
            }
        });
        // The view's own click runs requestSmsCode, which validates the number before asking the
        // view to request a code.
        smsCodeView.setOnClickListener(v -> requestSmsCode());
    }

    /**
     * 获取验证码
     */
    private void requestSmsCode() {
        String phone = newPhoneInput.getText().toString().trim();
        // String.matches requires the whole string to match, so only exactly eleven digits pass.
        // "12345678901" is accepted, while a ten-digit string or one with a leading "+" shows the
        // format toast.
        if (phone.matches("\\d{11}")) {
            smsCodeView.startRequest(phone);

        } else {
            ToastUtil.showToast(context, context.getString(R.string.phone_format_restrict));
        }
    }

    //发送验证码回调
    private OnHttpListener<BaseBean> sendSmsCallback = new OnHttpListener<BaseBean>() {
        @Override
        public void onSucceed(BaseBean baseBean) {
            // reset runs before the response is examined, so it happens for null, failed and
            // successful responses alike.
            smsCodeView.reset();
            if (baseBean == null) {
                return;
            }
            String code = baseBean.getResultCode();
            String message = baseBean.getResultDesc();
            if (baseBean.isSuccess()) {
                ToastUtil.showToastResource(getBaseActivity(), R.string.common_sms_send_success);
            } else {
                // A failure with an empty description shows nothing.
                if (!TextUtils.isEmpty(baseBean.getResultDesc())) {
                    ToastUtil.showToast(getBaseActivity(), message);
                }
            }
        }

        @Override
        public void onFail(Exception e) {
            smsCodeView.reset();
            handleError(e);
        }
    };

    /**
     * 重设手机号
     */
    private void resetPhoneNumber() {
        String phone = newPhoneInput.getText().toString().trim();
        String smsCode = smsCodeInput.getText().toString().trim();
        // The empty checks come first so each missing field gets its own message before the format
        // check below.
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.showToast(context, context.getString(R.string.sms_input_phone));
            return;
        }
        if (StringUtils.isEmpty(smsCode)) {
            ToastUtil.showToast(context, context.getString(R.string.sms_input_verify));
            return;
        }


        if (phone.matches("\\d{11}")) {
            RestPhoneNumberApiNew apiNew = new RestPhoneNumberApiNew();
            // The account is identified by the stored user id, not by the old number.
            apiNew.setUserId(AppInfo.getSettingsStore().getUserId());
            apiNew.setMobile(phone);
            apiNew.setSmsCode(smsCode);
            BelvilorApi.getInstance().resetPhoneNumberMew(getBaseActivity(), apiNew, resetCallback);

        } else {
            ToastUtil.showToast(context, context.getString(R.string.phone_format_restrict));
        }
    }

    /**
     * 手机号修改回调
     */
    private OnHttpListener<BaseBean> resetCallback = new OnHttpListener<BaseBean>() {
        @Override
        public void onSucceed(BaseBean baseBean) {
            if (baseBean == null) {
                return;
            }

            String code = baseBean.getResultCode();
            String message = baseBean.getResultDesc();

            if (baseBean.isSuccess()) {
                ToastUtil.showToastResource(context, R.string.reset_phone_num_success);
                String phone = newPhoneInput.getText().toString().trim();
                AppInfo.getSettingsStore().setAvatarUrl(phone);
                // The host screen closes only after a successful change; on any other result the
                // user stays on this screen to correct the input.
                finishHost();
            } else {
                // The conflict code takes precedence over the server description. Other failures
                // show the description only when it is not empty.
                if (!TextUtils.isEmpty(code) && conflictCode.equals(code)) { //00104008:联系电话冲突
                    ToastUtil.showToastResource(context, R.string.reset_phone_num_conflict);
                } else if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(context, message);
                }
            }
        }

        @Override
        public void onFail(Exception e) {
            handleError(e);
        }
    };

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        context = getBaseActivity();
    }

    @Override
    public int getTitleRes() {
        return R.string.reset_phone_num;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_phone_reset;
    }
}
