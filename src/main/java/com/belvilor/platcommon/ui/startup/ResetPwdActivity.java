/*
 * Screen that sets a new password after SMS verification. onCreate reads the SMS code and phone
 * number from the launching intent and wires the confirm button. Tapping it checks that both
 * entries match and meet the password rules, encrypts the password with a key derived from the
 * phone number, and sends it with the code and number. Success opens the login screen. The three
 * listed error codes show the server message and keep the screen open. Any other error shows the
 * message, returns RESULT_OK with isError set, and closes.
 */
package com.belvilor.platcommon.ui.startup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.resetpassword.PasswordRestApiNew;
import com.belvilor.http.util.AES256EncryptionUtils;
import com.belvilor.http.util.HttpMD5;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;

import com.hjq.http.listener.OnHttpListener;

import java.util.regex.Pattern;

public class ResetPwdActivity extends BaseActivity {
    /**
     * Extra keys the launching caller must use; changing these strings breaks any sender that puts
     * extras under them.
     */
    public static final String SMS_CODE_KEY = "SMSCODE";
    public static final String PHONE_NUMBER_KEY = "PHOME_NUMBER";
    private EditText newPasswordView;
    private EditText confirmPasswordView;
    private TextView confirmButton;
    /**
     * These start empty, but onCreate replaces them with the intent extras, which are null if the
     * caller left them out.
     */
    private String smsCode = "";
    private String phoneNumber = "";
    /**
     * Result codes for which only the server message is shown, leaving the user on this screen to
     * try again.
     */
    private String firstErrorCode = "00104001";
    private String secondErrorCode = "00104002";
    private String thirdErrorCode = "00104007";

    /**
     * 重置密码
     */
    private void resetPassword() {
        // Any exception thrown while validating, encrypting or starting the request is caught and
        // printed, so the tap then shows nothing.
        try {
            String newpasswordText = newPasswordView.getText().toString().trim();
            String repasswordText = confirmPasswordView.getText().toString().trim();
            // Both entries are compared after trimming, so leading and trailing spaces are also
            // dropped from the password that is sent.
            if (!newpasswordText.equals(repasswordText)) {
                ToastUtil.showToastResource(this, R.string.input_two_password);
                return;
            }
            if (!isValidPassword(newpasswordText)) {
                ToastUtil.showToastResource(this, R.string.input_new_password_useness);
                return;
            }
            PasswordRestApiNew bean = new PasswordRestApiNew();
            // The AES-256 key is the MD5 hash of the phone number, which is the same value sent in
            // the mobile field below.
            String encNewPartWd = AES256EncryptionUtils.encryptAES256(newpasswordText, HttpMD5.md5(phoneNumber));
            HttpMD5.md5(BelvilorApi.getInstance().getClientNonce());
            bean.setNewPasswd(encNewPartWd);
            bean.setSmsCode(smsCode);
            bean.setMobile(phoneNumber);
            BelvilorApi.getInstance().resetPasswordNew(this, bean, new OnHttpListener<BaseBean>() {
                @Override
                public void onSucceed(BaseBean v) {
                    // A null response is ignored and leaves the screen open.
                    if (null != v) {
                        String resultCode = v.getResultCode();
                        // On success the login screen starts as a new task; this activity is not
                        // finished here.
                        if (v.isSuccess()) {
                            showDialogRes(R.string.reset_password_success, null);
                            Intent intent = new Intent();
                            intent.setClass(ResetPwdActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            if (firstErrorCode.equals(resultCode)) {
                                ToastUtil.showToast(ResetPwdActivity.this, v.getResultDesc());
                            } else if (secondErrorCode.equals(resultCode)) {
                                ToastUtil.showToast(ResetPwdActivity.this, v.getResultDesc());
                            } else if (thirdErrorCode.equals(resultCode)) {
                                ToastUtil.showToast(ResetPwdActivity.this, v.getResultDesc());
                            } else {
                                // For any code not listed, the caller gets RESULT_OK with isError
                                // true and this screen closes.
                                ToastUtil.showToast(ResetPwdActivity.this, v.getResultDesc());
                                Intent intent = new Intent();
                                intent.putExtra("isError", true);
                                setResult(RESULT_OK,intent);
                                ResetPwdActivity.this.finish();
                            }
                        }
                    }
                }

                @Override
                public void onFail(Exception v) {
                    // A transport failure is reported and the screen closes without setting a
                    // result.
                    reportException(v);
                    ResetPwdActivity.this.finish();
                }
            });
        } catch (Exception e) {
            System.out.println("exception =" +e.toString());
        }
    }

    private void initViews4() {
        newPasswordView = (EditText) findViewById(R.id.et_reset_new_password);
        confirmPasswordView = (EditText) findViewById(R.id.et_confirm_reset_new_password);
        confirmButton = (TextView) findViewById(R.id.tv_reset_password_confirm);
        confirmButton.setOnClickListener(view -> resetPassword());
    }

    /**
     * Every condition must hold: not empty, 8 to 14 characters, not equal to the stored user name,
     * and at least one upper-case letter, lower-case letter, digit and other character. For
     * example, Abcdef1! passes with 8 characters covering all four classes, while abcdef1! fails
     * because it has no upper-case letter.
     */
    private boolean isValidPassword(String password) {
        String passwordRestrict = "^(?:(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*[^A-Za-z0-9])).{8,}$";
        return !TextUtils.isEmpty(password) &&
                password.length() >= 8 && password.length() < 15 &&
                !password.equals(AppInfo.getSettingsStore().getUserName()) &&
                Pattern.matches(passwordRestrict, password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        // These are read before initViews4 so that resetPassword sees them; they are not checked
        // for null here.
        smsCode = getIntent().getStringExtra(SMS_CODE_KEY);
        phoneNumber = getIntent().getStringExtra(PHONE_NUMBER_KEY);
        initViews4();
    }
}
