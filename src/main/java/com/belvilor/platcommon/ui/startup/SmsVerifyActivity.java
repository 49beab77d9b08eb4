/*
 * Password reset screen for phone or email accounts. On creation it trims the SMS API path passed
 * in the intent, wires the views, and requests the server's password rule behind a loading dialog.
 * PasswordRuleCallback stores that rule in passwordRule and shows a hint; submitNewPassword later
 * checks the new password against the stored rule. The send-code control first checks the account
 * format, then asks for an SMS or an email code, with an "@" in the account choosing email.
 * Submitting encrypts the new password with AES-256, keyed by the MD5 of the account, and either
 * outcome opens RestPasswordResultActivity.
 */
package com.belvilor.platcommon.ui.startup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.messageverification.GetMailSmsApi;
import com.belvilor.http.protocol.messageverification.GetVerificationSmsApiNew;
import com.belvilor.http.protocol.passwordrule.PasswordRuleApi;
import com.belvilor.http.protocol.passwordrule.PasswordRuleBean;
import com.belvilor.http.protocol.resetpassword.PassWordEmailResetApi;
import com.belvilor.http.protocol.resetpassword.PasswordRestApiNew;
import com.belvilor.http.util.AES256EncryptionUtils;
import com.belvilor.http.util.HttpMD5;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.utils.CollectionUtil;
import com.belvilor.platcommon.utils.MessageHelper;
import com.belvilor.platcommon.utils.ScreenUtils;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.widget.view.SmsCodeTextView;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.StringUtils;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;

/**
 * 找回密码输入验证码界面
 */
public class SmsVerifyActivity extends BaseActivity {

	/**
	 * When a result arrives with this request code and its intent carries isError true,
	 * onActivityResult clears the code input and resets the send-code control.
	 */
	private static final int REQUEST_CODE_SMS_ERROR = 10008; // 处理验证码错误的请求码

	/**
	 * Intent extra holding the SMS API path. onCreate keeps only the text after the last "api",
	 * prefixed with "/api".
	 */
	public static final String EXTRA_API = "API";

	private EditText accountInput; // 账号输入框

	private EditText phoneCodeInput; // 验证码输入框

	private SmsCodeTextView smsCodeView; // 发送验证码控件

	private EditText newPasswordInput; // 新密码输入框

	private EditText confirmPasswordInput; // 确定新密码输入框

	private PasswordRuleBean passwordRule; // 密码复杂度规则

	private TextView passwordRuleHint; // 密码复杂度提示语

	private PasswordRuleCallback passwordRuleCallback;

	/**
	 * Kept so onDestroy can cancel the rule request.
	 */
	private PostRequest passwordRuleRequest;

	// 请求发送短信的路径
	private String apiPath;

	/**
	 * The first four codes are compared in smsCallback, and a match shows the server's description
	 * as a toast.
	 */
	private String errorCode1 = "00104003";

	private String errorCode2 = "00104004";

	private String errorCode3 = "00104005";

	private String errorCode4 = "00104006";

	private String errorCode5 = "00104001";

	private String errorCode6 = "00104002";

	private String errorCode7 = "00104007";

	private boolean sendEnabled = true;

	// 发送短信的回调
	private OnHttpListener<BaseBean> smsCallback = new OnHttpListener<BaseBean>() {
		@Override
		public void onSucceed(BaseBean result) {
			// The send-code control is reset on every response, before the result is examined, on
			// success and failure alike.
			smsCodeView.reset();
			if (null != result) {
				String resultCode = result.getResultCode();
				// The four listed codes and any other non-success result all toast the server
				// description. Only a successful result shows the local "sent" message.
				if (errorCode1.equals(resultCode)) {
					ToastUtil.showToast(SmsVerifyActivity.this, result.getResultDesc());
				} else if (errorCode2.equals(resultCode)) {
					ToastUtil.showToast(SmsVerifyActivity.this, result.getResultDesc());
				} else if (errorCode3.equals(resultCode)) {
					ToastUtil.showToast(SmsVerifyActivity.this, result.getResultDesc());
				} else if (errorCode4.equals(resultCode)) {
					ToastUtil.showToast(SmsVerifyActivity.this, result.getResultDesc());
				} else if (!result.isSuccess()) {
					ToastUtil.showToast(SmsVerifyActivity.this, result.getResultDesc());
				} else {
					ToastUtil.showToast(SmsVerifyActivity.this, getString(R.string.common_sms_send_success));
				}
			} else {
				// A null result gets a generic try-again-later message instead.
				ToastUtil.showToast(SmsVerifyActivity.this, getString(R.string.sms_request_again_later));
			}
		}

		@Override
		public void onFail(Exception e) {
			smsCodeView.reset();
			reportException(e);
		}
	};

	// 提交重置密码请求回调
	private OnHttpListener<BaseBean> resetCallback = new OnHttpListener<BaseBean>() {
		@Override
		public void onSucceed(BaseBean bean) {
			// The dialog is dismissed first, so a null bean leaves the screen as it was with no
			// further feedback.
			dismissLoadingDialog();
			if (null != bean) {
				if (bean.isSuccess()) {
					// Both outcomes open the result screen. is_success tells it which case
					// applies, and error_message carries the server text on failure.
					Intent intent = new Intent(SmsVerifyActivity.this, RestPasswordResultActivity.class);
					intent.putExtra("is_success", true);
					startActivity(intent);
				} else {
					Intent intent = new Intent(SmsVerifyActivity.this, RestPasswordResultActivity.class);
					intent.putExtra("error_message", bean.getResultDesc());
					intent.putExtra("is_success", false);
					startActivity(intent);
				}
			}
		}


		@Override
		public void onFail(Exception e) {
			dismissLoadingDialog();
			reportException(e);
		}
	};

	// 提交重置密码请求
	private void submitNewPassword() {
		// Any exception raised while reading inputs, encrypting or posting is caught here and only
		// printed.
		try {
			String userName = accountInput.getText().toString();
			String code = phoneCodeInput.getText().toString();

			// Checks run in order: account, code, matching passwords, then complexity. The first
			// failure shows its message and stops.
			if (StringUtils.isEmpty(userName)) {
				ToastUtil.showToastResource(this, R.string.sms_input_phone_or_mail);
				return;
			}

			if (StringUtils.isEmpty(code)) {
				ToastUtil.showToastResource(this, R.string.login_input_verify_hint);
				return;
			}

			// Only the passwords are trimmed, so "abc " and "abc" count as equal, while the
			// account and code are used exactly as typed.
			String newPassword = newPasswordInput.getText().toString().trim();
			String confirmPassword = confirmPasswordInput.getText().toString().trim();
			if (!newPassword.equals(confirmPassword)) {
				ToastUtil.showToastResource(this, R.string.input_two_password);
				return;
			}
			if (!checkPasswordComplexity(newPassword)) {
				return;
			}

			showLoadingRes(R.string.common_requesting);

			// The encryption key is the MD5 of the account string as typed, so the same text must
			// identify the account on the server side.
			String md5Key = HttpMD5.md5(userName);

			String pass = AES256EncryptionUtils.encryptAES256(newPassword, md5Key);

			String nonce = HttpMD5.md5(BelvilorApi.getInstance().getClientNonce());

			// An "@" selects the email reset API, sent through the generic post. Otherwise the
			// mobile reset API is used through resetPasswordNew.
			if (userName.contains("@")) {
				PassWordEmailResetApi apiNew = new PassWordEmailResetApi();
				apiNew.setEmail(userName);
				apiNew.setNewPasswd(pass);
				apiNew.setEmailCode(code);

				BelvilorApi.getInstance().post(SmsVerifyActivity.this, apiNew,
						resetCallback);
			} else {
				PasswordRestApiNew apiNew = new PasswordRestApiNew();
				apiNew.setNewPasswd(pass);
				apiNew.setSmsCode(code);
				apiNew.setMobile(userName);
				BelvilorApi.getInstance().resetPasswordNew(SmsVerifyActivity.this, apiNew,
						resetCallback);
			}
		} catch (Exception e) {
			System.out.println("exception =" + e.toString());
		}

	}

	/**
	 * Must run after setContentView, since it looks up the views. It also starts the rule request,
	 * whose callback dismisses the loading dialog shown here.
	 */
	private void initViews6() {
		accountInput = (EditText) findViewById(R.id.et_reset_password_phone_input);
		smsCodeView = (SmsCodeTextView) findViewById(R.id.tv_reset_phone_send_message);
		phoneCodeInput = (EditText) findViewById(R.id.et_reset_phone_code_input);
		TextView nextBtn = (TextView) findViewById(R.id.tv_reset_password_login);
		newPasswordInput = (EditText) findViewById(R.id.et_reset_new_password);
		confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_reset_new_password);
		passwordRuleHint = (TextView) findViewById(R.id.tv_des);


		nextBtn.setOnClickListener(v -> submitNewPassword());

		// 发送验证码的回调
		smsCodeView.setOnSmsCodeRequestListener(new SmsCodeTextView.OnSmsCodeRequestListener() {
			@Override
			public void onRequest(SmsCodeTextView view, String smsCode) {
				phoneCodeInput.requestFocus();
				if (smsCode.contains("@")) {
					GetMailSmsApi apis = new GetMailSmsApi();
					// The fixed path is cut the same way as in onCreate.
					// "/uas/v1/api/udc/management/passwd/reset-by-email" split on "api" gives
					// "/uas/v1/" and "/udc/management/passwd/reset-by-email". Prefixing the last
					// piece gives "/api/udc/management/passwd/reset-by-email".
					String realApi = "/uas/v1/api/udc/management/passwd/reset-by-email";
					String[] apiStr = realApi.split("api");
					String apiStr1 = "/api" + apiStr[apiStr.length - 1];
					apis.setApi(apiStr1);
					apis.setEmail(smsCode);
					BelvilorApi.getInstance().post(SmsVerifyActivity.this, apis, smsCallback);
				} else {
					GetVerificationSmsApiNew apis = new GetVerificationSmsApiNew();
					apis.setMobile(smsCode);
					// apiPath is the trimmed extra from onCreate; it stays null if no extra was
					// passed.
					apis.setApi(apiPath);
					BelvilorApi.getInstance().getVerificationSmsNew(SmsVerifyActivity.this,
							apis, smsCallback);
				}

			}

			@Override
			public void onCancel() {

			}
		});

		smsCodeView.setOnClickListener(v -> {
			String account = accountInput.getText().toString();
			if (account.contains("@")) {
				String regex = "^[a-z0-9A-Z]+[-a-z0-9A-Z._]+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)*\\.)+[a-zA-Z]{2,}$";
				if (account.matches(regex)) {
					smsCodeView.startRequest(account);
				} else {
					ToastUtil.showToastResource(this, R.string.email_format_restrict);
				}

			} else {
				if (account.matches("\\d{11}")) {
					smsCodeView.startRequest(account);
				} else {
					ToastUtil.showToastResource(this, R.string.phone_format_restrict);
				}

			}
		});
		// The dialog stays up until PasswordRuleCallback reports success or failure.
		showLoadingRes(R.string.common_requesting);
		passwordRuleCallback = new PasswordRuleCallback();
		passwordRuleRequest = BelvilorApi.getInstance()
				.getPasswordRule(this, new PasswordRuleApi(), passwordRuleCallback);
	}

	/**
	 * 检测密码复杂度判断<br/>
	 */
	private boolean checkPasswordComplexity(String newPassword) {
		// A non-empty password is always required. With no rule, a disabled rule or no complexity
		// section, that is the only check.
		if (TextUtils.isEmpty(newPassword)) {
			ToastUtil.showToastResource(getBaseContext(), R.string.input_new_password);
			return false;
		}
		if (null != passwordRule && passwordRule.getIsEnable() != 0
				&& passwordRule.getComplexity() != null) {
			if (TextUtils.isEmpty(newPassword)) {
				ToastUtil.showToastResource(getBaseContext(), R.string.input_new_password);
				return false;
			}
			PasswordRuleBean.Complexity complexity = passwordRule.getComplexity();
			// For example, with minLength 8 the password "abc123" (length 6) is rejected, and the
			// toast names 8.
			if (newPassword.length() < passwordRule.getMinLength()) {
				ToastUtil.showToast(getBaseContext(),
						getString(R.string.input_change_length_not_enough,
								String.valueOf(passwordRule.getMinLength())));
				return false;
			}
			// 包含大写字符
			if (complexity.getContainsUppercase() == 1) {
				if (!CollectionUtil.containsUppercase(newPassword)) {
					ToastUtil.showToast(getBaseContext(),
							getString(R.string.input_change_have_uppercase));
					return false;
				}
			}
			// 包含小写字符
			if (complexity.getContainsLowercase() == 1) {
				if (!CollectionUtil.containsLowercase(newPassword)) {
					ToastUtil.showToast(getBaseContext(),
							getString(R.string.input_change_have_lowercase));
					return false;
				}
			}
			// 包含数字
			if (complexity.getContainsDigital() == 1) {
				if (!CollectionUtil.containsDigit(newPassword)) {
					ToastUtil.showToast(getBaseContext(),
							getString(R.string.input_change_have_number));
					return false;
				}
			}
			// 包含特殊字符
			if (complexity.getContainsSpecialCharacters() == 1) {
				if (!CollectionUtil.containsSpecialCharacter(newPassword)) {
					ToastUtil.showToast(getBaseContext(),
							getString(R.string.input_change_have_special_character));
					return false;
				}
			}
			// 不包含连续重复字符
			if (complexity.getContainsNoRepeatLetter() == 1) {
				if (!CollectionUtil.hasNoRepeatedLetters(newPassword)) {
					ToastUtil.showToast(getBaseContext(),
							getString(R.string.psd_norepeatletter));
					return false;
				}
			}
			// 不包含键盘邻近字符
			if (complexity.getContainsNoKeyboardRepeatLetter() == 1) {
				// The keyboard check passes a length of 3 to CollectionUtil.hasNoKeyboardSequence.
				if (!CollectionUtil.hasNoKeyboardSequence(newPassword, 3)) {
					ToastUtil.showToast(getBaseContext(),
							getString(R.string.psd_nokeyboardrepeatletter));
					return false;
				}
			}

		}
		return true;

	}

	/**
	 * Receives the rule requested in initViews6. Success stores the rule for
	 * checkPasswordComplexity; failure clears it, so only the non-empty check applies.
	 */
	private class PasswordRuleCallback implements OnHttpListener<PasswordRuleBean> {

		@Override
		public void onSucceed(PasswordRuleBean result) {
			dismissLoadingDialog();
			if (null != result) {
				String resultCode = result.getResultCode();
				String resultDesc = result.getResultDesc();
				// The rule is stored first and cleared again if the result is not a success.
				passwordRule = result;
				if (!result.isSuccess()) {
					passwordRule = null;
					passwordRuleHint.setVisibility(View.GONE);
					MessageHelper.showMessage(resultCode, resultDesc);
				} else {
					PasswordRuleBean.Complexity complexity = result.getComplexity();
					if (result.getIsEnable() == 1) {

						passwordRuleHint.setVisibility(View.VISIBLE);
						// The format string gets the minimum length plus seven fragments, and each
						// disabled flag contributes an empty string. The last three fragments
						// start with a newline and "*", so they appear as separate lines.
						passwordRuleHint.setText(getString(R.string.input_change_psd_toast,
								String.valueOf(result.getMinLength()),
								complexity.getContainsUppercase() == 1
								? getString(R.string.psd_uppercase) : "",
								complexity.getContainsLowercase() == 1
								? getString(R.string.psd_lowercase) : "",
								complexity.getContainsDigital() == 1
								? getString(R.string.psd_digital) : "",
								complexity.getContainsSpecialCharacters() == 1
								? getString(R.string.psd_specialCharacters) : "",
								complexity.getContainsNoRepeatLetter() == 1
								? "\n*" + getString(R.string.psd_norepeatletter) : "",
								complexity.getContainsNoKeyboardRepeatLetter() == 1
								? "\n*" + getString(R.string.psd_nokeyboardrepeatletter) : "",
								complexity.getContainsNoAccount() == 1
								? "\n*" + getString(R.string.psd_noaccount) : ""));
					}
				}
			}
		}

		@Override
		public void onFail(Exception e) {
			// Clearing the rule lets a reset still go ahead when the rule could not be fetched.
			passwordRule = null;
			dismissLoadingDialog();
			passwordRuleHint.setVisibility(View.GONE);
			reportException(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when result data exists and carries isError set to true.
		if (requestCode == REQUEST_CODE_SMS_ERROR && data != null) {
			if (data.getBooleanExtra("isError", false)) {
				phoneCodeInput.setText("");
				smsCodeView.reset();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_verify);
		apiPath = getIntent().getStringExtra(EXTRA_API);
		// Keeps the text after the last "api", so "/uas/v1/api/sms" becomes "/api/sms". A path
		// without "api" stays whole, with "/api" put in front.
		if (!TextUtils.isEmpty(apiPath)) {
			String[] apiStr = apiPath.split("api");
			apiPath = "/api" + apiStr[apiStr.length - 1];
		}
		initViews6();
	}

	@Override
	protected void onDestroy() {
		// Cancels the rule request if one was started, before the activity is torn down.
		if (null != passwordRuleRequest) {
			passwordRuleRequest.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Every setContentView call also passes the layout, with a title bar layout and background
		// drawable, to inflateContent, then makes the status bar translucent.
		super.setContentView(layoutResID);
		inflateContent(layoutResID, R.layout.activity_left_title_layout,
				R.drawable.title_bar_bg);
		ScreenUtils.setTranslucentStatus(getWindow(), true);
	}
}
