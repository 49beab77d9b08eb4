/*
 * Lets a logged-in user change their password behind an image captcha, using a server password
 * rule to describe and enforce complexity. onViewReady wires the views, loads the first captcha,
 * shows a notice dialog when the screen is opened from the main screen, and starts the rule
 * request. PasswordRuleCallback stores that request's result in ruleBean, and checkPasswordRule
 * reads it later. submitPasswordChange runs local checks in a fixed order and sends both passwords
 * encrypted, requesting a new captcha after any rejection or server refusal. A successful change
 * finishes the host activity and logs the session out.
 */
package com.belvilor.platcommon.ui.module.me;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.Imageverification.GetVerificationApi;
import com.belvilor.http.protocol.Imageverification.VerificationBean;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.passwordrule.PasswordRuleApi;
import com.belvilor.http.protocol.passwordrule.PasswordRuleBean;
import com.belvilor.http.protocol.resetpassword.ChangePasswordApi;
import com.belvilor.http.util.AES256EncryptionUtils;
import com.belvilor.http.util.HttpMD5;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.api.PlatApiCaller;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.session.SessionManager;
import com.belvilor.platcommon.ui.startup.LoginActivity;
import com.belvilor.platcommon.utils.CollectionUtil;
import com.belvilor.platcommon.utils.MessageHelper;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.dialog2.ConfirmDialog;
import com.belvilor.platcommon.dialog2.DialogActionListener;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.StringUtils;
import lib.http.core.listener.ApiCallback;
import lib.http.core.request.ApiRequest;

/**
 * 功能描述:密码修改
 */
public class PasswordChangeFragment extends LazyFragment {

    /**
     * Intent extra naming where the screen was opened from; only the value "main" makes
     * showLoginHint show its notice.
     */
    public static final String EXTRA_CHANGE_TYPE = "PASSWORD_CHANGE_TYPE";

    /**
     * Intent extra read into changeNumber, which defaults to 1 when the extra is absent.
     */
    public static final String EXTRA_CHANGE_NUMBER = "PASSWORD_CHANGE_NUMBER";

    private BaseActivity activity;

    private String changeSource;

    /**
     * Values 0, 2 and 3 make finishOrLogin return to the login screen; any other value only closes
     * the host.
     */
    private int changeNumber = 1;

    private EditText oldPwdEditText;

    private EditText newPwdEditText;

    private EditText newPwdEditText2;

    private EditText verificationEditText;

    private LinearLayout captchaLayout;

    private ImageView captcha;

    private TextView tv_change;

    private ImageView iv_old;

    private ImageView iv_new;

    private ImageView iv_new_again;

    private TextView tv_des;

    /**
     * Last password rule received. It is null until the rule request returns and is reset to null
     * on failure, in which case checkPasswordRule enforces nothing.
     */
    private PasswordRuleBean ruleBean;

    /**
     * Pending password-rule request, kept so cancelRequest and onDestroy can cancel it. The
     * captcha and change requests are not stored here.
     */
    private ApiRequest request;

    private PasswordRuleCallback callback;

    private String data;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_password_change;
    }

    @Override
    public int getTitleRes() {
        return R.string.login_change_password;
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        oldPwdEditText = view.findViewById(R.id.fragment_password_change_et_old);
        newPwdEditText = view.findViewById(R.id.fragment_password_change_et_new);
        newPwdEditText2 = view.findViewById(R.id.fragment_password_change_et_new_again);
        iv_old = view.findViewById(R.id.fragment_password_change_img_old);
        iv_new = view.findViewById(R.id.fragment_password_change_img_new);
        iv_new_again = view.findViewById(R.id.fragment_password_change_img_new_again);
        captchaLayout = view.findViewById(R.id.fragment_password_change_ll_verification_code);
        captcha = view.findViewById(R.id.fragment_password_change_iv_verification_code);
        tv_change = view.findViewById(R.id.fragment_password_change_tv_change_one);
        verificationEditText =
                view.findViewById(R.id.fragment_password_change_et_verification_code);
        tv_des = (TextView) view.findViewById(R.id.tv_des);
        // Cancels any rule request left from an earlier view before a new one is started at the
        // end of this method.
        cancelRequest();
        requestCaptcha();
        // Tapping the refresh text loads a new captcha image.
        tv_change.setOnClickListener(v -> requestCaptcha());

        view.findViewById(R.id.fragment_password_change_btn).setOnClickListener(v ->
                submitPasswordChange());

        showLoginHint();

        // PasswordRuleCallback dismisses this loading indicator on both success and failure.
        showLoadingRes(R.string.common_requesting);
        callback = new PasswordRuleCallback();
        request =
                BelvilorApi.getInstance().getPasswordRule(getBaseActivity(), new PasswordRuleApi()
                        , callback);
    }

    /**
     * 取消请求
     */
    private void cancelRequest() {
        if (null != request) {
            PlatApiCaller.getInstance().cancel(request);
        }
    }

    @Override
    public void onDestroy() {
        cancelRequest();
        callback = null;
        super.onDestroy();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The activity and changeSource set here are read by showLoginHint and by the toasts in
        // the submit checks.
        activity = getBaseActivity();

        changeSource = intent.getStringExtra(EXTRA_CHANGE_TYPE);
        changeNumber = intent.getIntExtra(EXTRA_CHANGE_NUMBER, 1);
    }

    private void submitPasswordChange() {
        String oldPwdString = oldPwdEditText.getText().toString();
        String pwdString = newPwdEditText.getText().toString();
        String enPwd2String = newPwdEditText2.getText().toString();
        String verificationString = verificationEditText.getText().toString();

        // Each failed check shows a message and requests a new captcha before returning. The order
        // decides which message appears first: missing fields, missing captcha, wrong old
        // password, new password equal to the old one, mismatched confirmation, then the server
        // rule.
        if (StringUtils.isEmpty(oldPwdString) || StringUtils.isEmpty(pwdString) ||
                StringUtils.isEmpty(enPwd2String)) {
            ToastUtil.showToastResource(activity, R.string.input_enter_complete_information);
            requestCaptcha();
            return;
        } else if (StringUtils.isEmpty(verificationString)) {
            ToastUtil.showToastResource(activity, R.string.login_input_verify_hint);
            requestCaptcha();
            return;
        } else if (!oldPwdString.equals(AppInfo.getSettingsStore().getPassword())) {
            ToastUtil.showToastResource(activity, R.string.input_old_ture_password);
            requestCaptcha();
            return;
        } else if (oldPwdString.equals(pwdString)) {
            ToastUtil.showToastResource(activity, R.string.input_new_password_no_old);
            requestCaptcha();
            return;
        } else if (!pwdString.equals(enPwd2String)) {
            ToastUtil.showToastResource(activity, R.string.input_two_password);
            requestCaptcha();
            return;
        } else {
            // checkPasswordRule shows its own message on failure, so only the captcha refresh is
            // added here.
            boolean checkPwd = checkPasswordRule(pwdString);
            if (!checkPwd) {
                requestCaptcha();
                return;
            }
        }
        try {
            // This local request shadows the field of the same name, so cancelRequest does not
            // reach the change call.
            final ChangePasswordApi request = new ChangePasswordApi();
            // 以旧密码的MD5作为AES密钥
            String digest = HttpMD5.md5(oldPwdString);
            // Both passwords are encrypted with the same key and replace the plain strings, so the
            // request carries only their encrypted forms plus the plain captcha text.
            oldPwdString = AES256EncryptionUtils.encryptAES256(oldPwdString, digest);
            pwdString = AES256EncryptionUtils.encryptAES256(pwdString, digest);
            request.setCaptcha(verificationString);
            request.setNewPw(pwdString);
            request.setOldPw(oldPwdString);
            BelvilorApi.getInstance().changePassword(
                    getBaseActivity(), request, new ApiCallback<BaseBean>() {
                        @Override
                        public void onSucceed(BaseBean data) {
                            if (null != data) {
                                String description = data.getResultDesc();
                                // On success the host activity finishes, the session is logged
                                // out, and the toast uses the activity captured in handleIntent.
                                if (data.isSuccess()) {
                                    getActivity().finish();
                                    SessionManager.getInstance().logout(activity);
                                    ToastUtil.showToastResource(activity,
                                            R.string.password_change_success);
                                } else {
                                    // A refused change gets a fresh captcha and shows the server's
                                    // description when one is given.
                                    requestCaptcha();
                                    if (!TextUtils.isEmpty(description)) {
                                        ToastUtil.showToast(activity, description);
                                    }

                                }
                            }
                        }

                        @Override
                        public void onFail(Exception exception) {
                            handleError(exception);

                        }
                    });

        } catch (Exception e) {
            // Any exception from hashing, encryption or starting the call is only printed to
            // standard output. The user sees no message and the captcha is not refreshed.
            System.out.println("exception =" + e.toString());
        }
    }

    private void showLoginHint() {
        // A null, empty or non-"main" source returns without showing a dialog.
        if (StringUtils.isEmpty(changeSource)) {
            return;
        }

        if (!"main".equals(changeSource)) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(
                activity, new DialogActionListener() {
            @Override
            public void onConfirm(Dialog dialog) {
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });

        // The back key may close the dialog but a touch outside may not. Only a confirm button
        // remains, and its listener does nothing.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        dialog.hideCancelButton();
        dialog.setTitleText(R.string.common_text_message);

        // Branches on the stored change type. Type 2 shows a coming-soon notice formatted with the
        // user type. Type 3, or a remind-modify value of 2, shows the expired notice and sets the
        // back text to login. Type 0 and every other case show the first-login notice with the
        // monitor tab as back text.
        if (AppInfo.getSettingsStore().getPasswordChangeType() == 0) {
            activity.setBackTextRes(R.string.main_bottom_tab_monitor);
            dialog.setConfirmText(R.string.common_guide_known);
            dialog.setMessage(activity.getString(R.string.login_first));
        } else if (AppInfo.getSettingsStore().getPasswordChangeType() == 2) {
            activity.setBackTextRes(R.string.main_bottom_tab_monitor);
            dialog.setConfirmText(R.string.common_guide_known);
            dialog.setMessage(activity.getString(R.string.login_pwd_coming_soon,
                    AppInfo.getSettingsStore().getUserType()));
        } else if (AppInfo.getSettingsStore().getPasswordChangeType() == 3 || AppInfo.getAccountStatus().getRemindModifyPwd() == 2) {
            activity.setBackTextRes(R.string.login_text);
            dialog.setConfirmText(R.string.common_guide_known);
            dialog.setMessage(activity.getString(R.string.login_pwd_expired));
        } else {
            activity.setBackTextRes(R.string.main_bottom_tab_monitor);
            dialog.setConfirmText(R.string.common_guide_known);
            dialog.setMessage(activity.getString(R.string.login_first));
        }


    }

    /**
     * 获取验证码
     */
    private void requestCaptcha() {

        GetVerificationApi request = new GetVerificationApi();
        // The path is cut at each "api" and the last piece is prefixed again.
        // "/uas/v1/api/udc/management/passwd" splits into "/uas/v1/" and "/udc/management/passwd",
        // giving "/api/udc/management/passwd" as the API for the captcha.
        String string = "/uas/v1/api/udc/management/passwd";
        String[] split = string.split("api");
        request.setApi("/api" + split[split.length - 1]);
        BelvilorApi.getInstance().getVerification(getBaseActivity(), request,
                new ApiCallback<VerificationBean>() {
            @Override
            public void onSucceed(VerificationBean data) {
                if (null != data) {
                    String description = data.getResultDesc();
                    if (data.isSuccess()) {
                        String captchaData = data.getCaptchaData();
                        // Empty captcha data leaves the current image in place.
                        if (!TextUtils.isEmpty(captchaData)) {
                            showCaptcha(captchaData);
                        }
                    } else {
                        if (!TextUtils.isEmpty(description)) {
                            ToastUtil.showToast(activity, description);
                        }
                    }
                }
            }

            @Override
            public void onFail(Exception exception) {
                handleError(exception);
            }
        });
    }

    /**
     * Change numbers 0, 2 and 3 unwind the activity stack back to LoginActivity. Any other value,
     * including the default 1, closes only the host.
     */
    public void finishOrLogin() {
        if (changeNumber == 0 || changeNumber == 3|| changeNumber == 2) {
            ActivityStack stack = ActivityStack.getInstance();
            stack.backTo(LoginActivity.class);
            return;
        }
        finishHost();
    }

    private class PasswordRuleCallback implements ApiCallback<PasswordRuleBean> {
        @Override
        public void onSucceed(PasswordRuleBean data) {
            dismissLoadingDialog();
            if (null != data) {
                // The bean is kept even when the result is not a success, and checkPasswordRule
                // reads its enable flag and complexity whatever the result code.
                ruleBean = data;
                String code = data.getResultCode();
                String desc = data.getResultDesc();
                if (data.isSuccess()) {
                    PasswordRuleBean.Complexity complexity = data.getComplexity();
                    // The description is filled only when the enable flag is exactly 1. Each
                    // complexity flag equal to 1 adds its phrase and any other flag adds an empty
                    // string. The last three rules each start on a new line prefixed with an
                    // asterisk.
                    if (data.getIsEnable() == 1) {
                        tv_des.setText(getString((R.string.input_change_psd_toast),
                                String.valueOf(data.getMinLength()),
                                complexity.getContainsUppercase() ==
                                        1 ? getString(R.string.psd_uppercase) : "",
                                complexity.getContainsLowercase() ==
                                        1 ? getString(R.string.psd_lowercase) : "",
                                complexity.getContainsDigital() ==
                                        1 ? getString(R.string.psd_digital) : "",
                                complexity.getContainsSpecialCharacters() ==
                                        1 ? getString(R.string.psd_specialCharacters) : "",
                                complexity.getContainsNoRepeatLetter() ==
                                        1 ? "\n*" + getString(R.string.psd_norepeatletter) : "",
                                complexity.getContainsNoKeyboardRepeatLetter() ==
                                        1 ? "\n*" + getString(R.string.psd_nokeyboardrepeatletter) :
                                        "",
                                complexity.getContainsNoAccount() ==
                                        1 ? "\n*" + getString(R.string.psd_noaccount) : ""));
                    }
                } else {
                    // Unsuccessful results are reported with their code through MessageHelper
                    // rather than a toast.
                    MessageHelper.showMessage(code, desc);
                }
            }
        }

        @Override
        public void onFail(Exception exception) {
            // Clearing the rule on failure makes checkPasswordRule accept every password.
            ruleBean = null;
            dismissLoadingDialog();
            handleError(exception);
        }
    }

    /**
     * Returns true without checking when no rule is held, its enable flag is 0 or it has no
     * complexity. Otherwise the checks run in order, and the first failed one shows its message
     * and returns false.
     */
    private boolean checkPasswordRule(String password) {
        if (null != ruleBean && ruleBean.getIsEnable() != 0 && null != ruleBean.getComplexity()) {
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showToastResource(getActivity(),
                        R.string.input_new_password);
                return false;
            }
            PasswordRuleBean.Complexity complexity = ruleBean.getComplexity();

            // With a minimum length of 8, a 7-character password fails here before any complexity
            // check.
            if (password.length() < ruleBean.getMinLength()) {
                ToastUtil.showToast(getActivity(),
                        getString(R.string.input_change_length_not_enough,
                                String.valueOf(ruleBean.getMinLength())));
                return false;
            }
            if (complexity.getContainsUppercase() == 1 && !CollectionUtil.containsUppercase(password)) {
                ToastUtil.showToast(getActivity(),
                        getString(R.string.input_change_have_uppercase));
                return false;
            }
            if (complexity.getContainsLowercase() == 1 && !CollectionUtil.containsLowercase(password)) {
                ToastUtil.showToast(getActivity(),
                        getString(R.string.input_change_have_lowercase));
                return false;
            }
            if (complexity.getContainsDigital() == 1 && !CollectionUtil.containsDigit(password)) {
                ToastUtil.showToast(getActivity(),
                        getString(R.string.input_change_have_number));
                return false;
            }
            if (complexity.getContainsSpecialCharacters() == 1 && !CollectionUtil.containsSpecialCharacter(password)) {
                ToastUtil.showToast(getActivity(),
                        getString(R.string.input_change_have_special_character));
                return false;
            }
            if (complexity.getContainsNoRepeatLetter() == 1 && !CollectionUtil.hasNoRepeatLetter(password)) {
                ToastUtil.showToast(getActivity(),
                        getString(R.string.psd_norepeatletter));
                return false;
            }
            if (complexity.getContainsNoKeyboardRepeatLetter() ==
                    1 && !CollectionUtil.hasNoKeyboardSequence(password, 3)) {
                ToastUtil.showToast(getActivity(),
                        getString(R.string.psd_nokeyboardrepeatletter));
                return false;
            }
            // The account rule applies only when a name is stored; then any password containing
            // that name as a substring is refused.
            if (complexity.getContainsNoAccount() == 1 && !TextUtils.isEmpty(AppInfo.getSettingsStore().getName()) && password.contains(AppInfo.getSettingsStore().getName())) {
                ToastUtil.showToast(getActivity(),
                        getString(R.string.psd_noaccount));
                return false;
            }
        }
        return true;
    }

    private void showCaptcha(String data) {
        // Expects text with a header before the first comma. The piece after that comma is decoded
        // as Base64 image bytes and shown as the captcha.
        String[] split = data.split(",");
        byte[] decode = Base64.decode(split[1], Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        captcha.setImageBitmap(bitmap);
    }
}
