/*
 * Drives the sign-in screen. onCreate resets request authentication and finishes on a rooted
 * device or an unexpected signing certificate. Otherwise it loads cached accounts into the form
 * and, once the privacy dialog is accepted for this app version, sets up the API client, push
 * consent, captcha and native player. Pressing login validates the form, stores the credentials in
 * AppInfo's settings store and the API client, and posts a login carrying the push client id and
 * captcha text. A "0" result is copied into the settings store, the account cache is rewritten
 * with this user marked last-login, and a permission query runs before MainActivity replaces this
 * screen. Every failed login fetches a fresh captcha. accountList is one list shared by the
 * dropdown adapter, the JSON cache and SessionManager.
 */
package com.belvilor.platcommon.ui.startup;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.belvilor.allplayer.AllPlayerJni;
import com.belvilor.basemodule.base.view.MessageView;
import com.belvilor.basemodule.base.view.ToastHelper;
import com.belvilor.http.BelvilorApi;
import com.belvilor.http.authentication.HttpConfig;
import com.belvilor.http.protocol.Imageverification.GetVerificationApi;
import com.belvilor.http.protocol.Imageverification.VerificationBean;
import com.belvilor.http.protocol.Login.UserLogin;
import com.belvilor.http.protocol.Login.UserLoginApi;
import com.belvilor.http.protocol.permission.UserPermissionCodeApi;
import com.belvilor.http.protocol.permission.UserPermissionListResponse;
import com.belvilor.http.util.AES256EncryptionUtils;
import com.belvilor.http.util.HttpMD5;
import com.belvilor.http.util.HttpStringUtil;
import com.belvilor.platcommon.AppConfig;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.AppUpdate;
import com.belvilor.platcommon.MyApplication;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.base.WebContentActivity;
import com.belvilor.platcommon.cache.JsonCacheRecord;
import com.belvilor.platcommon.dialog.GetuiPromptDialog;
import com.belvilor.platcommon.dialog.WarmPromptDialog;
import com.belvilor.platcommon.getui.GetuiHelper;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.session.SessionManager;
import com.belvilor.platcommon.permission.PermissionCallback;
import com.belvilor.platcommon.ui.main.MainActivity;
import com.belvilor.platcommon.user.model.UserInfo;
import com.belvilor.platcommon.utils.AppExecutors;
import com.belvilor.platcommon.utils.CollectionUtil;
import com.belvilor.platcommon.utils.MessageHelper;
import com.belvilor.platcommon.utils.PermissionUtils;
import com.belvilor.platcommon.dialog2.DialogActionListener;
import com.belvilor.platcommon.wisdom.R;

import com.belvilor.platcommon.utils.Logger2;
import lib.base.common.model.bean.AlarmList2;
import lib.base.common.util.StringUtils;
import lib.http.core.listener.ApiCallback;
import lib.net.http.listener.ApiCallbackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as the dropdown's delete and item-click listener, the click handler for the expand arrow
 * and login button, and a MessageView that turns every message into a toast.
 */
public class LoginActivity extends BaseActivity implements OldAccountAdapter.OnItemDeleteListener, AdapterView.OnItemClickListener, View.OnClickListener, MessageView {
    private OldAccountAdapter accountAdapter;
    GetuiPromptDialog permissionDialog;
    WarmPromptDialog privacyDialog;
    private String account;
    private String password;
    private EditText pwEdit;
    private EditText nameEdit;
    private List<UserInfo> accountList;
    private ListView accountListView;
    private ImageView accountExpand;
    private TextView forgetPasswordText;
    private TextView advancedSettingsText;
    private CheckBox agreeCheckBox;
    private TextView userAgreementText;
    private ImageView verifyImage;
    private TextView changeVerifyText;
    private EditText verifyEdit;
    private TextView reportText;
    /**
     * Captcha text read from the form by doLogin; checked in validateInput and sent with the login
     * request.
     */
    private String verifyCode = null;
    /**
     * Set by onStop when it shows the background toast, so the delayed check scheduled in onPause
     * does not show a second one; cleared in onResume.
     */
    private boolean backgroundToastShown;

    /**
     * Clears the password whenever the name text changes, so a remembered password never stays
     * next to a different name; attached and detached only through setNameWatcherEnabled.
     */
    private final TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            pwEdit.setText("");
        }
    };

    /**
     * Copies this activity's launch extras and action unchanged onto the MainActivity intent, then
     * finishes so back does not return here.
     */
    private void startMainActivity() {
        Intent intent = new Intent();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        intent.setAction(this.getIntent().getAction());
        intent.setClass(this, MainActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Returns the first cached account flagged last-login; with none flagged it logs a warning and
     * returns a blank UserInfo, so callers never receive null.
     */
    private UserInfo getLastLoginUser() {
        for (UserInfo user : this.accountList) {
            if (user.isLastLogin()) {
                return user;
            }
        }
        Logger2.warn(new String[]{"user list:", "there is no last login user."});
        return new UserInfo();
    }

    private void loadAccountList() {
        try {
            // The account list is cached as one JSON array under the session's user-info key;
            // saveAccounts and onItemDelete rewrite the same record.
            JsonCacheRecord record = JsonCacheRecord.queryById(SessionManager.getInstance().getUserInfoKey());
            if (record != null) {
                this.accountList = AlarmList2.parseList(UserInfo.class, new JSONArray(record.getInfoContent()));
                if (this.accountAdapter != null) {
                    this.accountAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            // A malformed cache is only printed, leaving accountList as it was (null on first
            // load), which the next check replaces with an empty list.
            System.out.println("exception =" + e.toString());
        }
        if (this.accountList == null) {
            this.accountList = new ArrayList<>();
        }
        if (this.accountList.size() > 0) {
            // Nameless entries are gathered first and removed in a second pass, because removing
            // from accountList inside its own for-each loop would throw
            // ConcurrentModificationException.
            List<UserInfo> listMiddle = new ArrayList<>();
            for (UserInfo userInfoMiddle : this.accountList) {
                if (TextUtils.isEmpty(userInfoMiddle.getName())) {
                    listMiddle.add(userInfoMiddle);
                }
            }
            for (UserInfo userInfoMiddle2 : listMiddle) {
                this.accountList.remove(userInfoMiddle2);
            }
        }
        // SessionManager receives the same list object the adapter is later built on.
        SessionManager.getInstance().setUserList(this.accountList);
    }

    /**
     * Points the API client at the configured server, then handles push consent through two stored
     * flags.
     */
    private void initServices() {
        String webPort = AppConfig.getInstance().getPort();
        if (StringUtils.isEmpty(webPort)) {
            // With no configured port the literal "10002" is used; doLogin repeats this same
            // choice before every login.
            BelvilorApi.getInstance().init(this, AppConfig.getInstance().getServerAddress(), Integer.valueOf("10002").intValue(), MyApplication.getApiEventListener());
        } else {
            BelvilorApi.getInstance().init(this, AppConfig.getInstance().getServerAddress(), Integer.valueOf(webPort).intValue(), MyApplication.getApiEventListener());
        }
        // check_getui true means consent was already given, so only the permission request runs
        // and push starts once it is granted. init_getui false means no choice is recorded yet, so
        // the prompt is shown; every outcome of the prompt sets init_getui, so it appears at most
        // until the user answers.
        if (AppPreferences.getInstance().getBoolean("check_getui", false)) {
            PermissionUtils.requestPermissions("", this, new PermissionCallback() {
                @Override
                public void onGranted() {
                    GetuiHelper.getInstance().initPush(LoginActivity.this);
                }

                @Override
                public void onRequesting() {
                }

                @Override
                public void onDenied() {
                }
            }, "android.permission.MANAGE_EXTERNAL_STORAGE");
        } else if (!AppPreferences.getInstance().getBoolean("init_getui", false)) {
            this.permissionDialog = new GetuiPromptDialog(this).setCallback(new GetuiPromptDialog.Callback() {
                @Override
                public void onConfirm() {
                    PermissionUtils.requestPermissions("", LoginActivity.this, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Grant stores both flags true, so later launches take the first
                            // branch and go straight to the permission request and initPush.
                            AppPreferences.getInstance().putBoolean("init_getui", true);
                            AppPreferences.getInstance().putBoolean("check_getui", true);
                            GetuiHelper.getInstance().initPush(LoginActivity.this);
                            LoginActivity.this.permissionDialog.dismiss();
                        }

                        @Override
                        public void onDenied() {
                            // Deny, like cancel below, stores init_getui true and check_getui
                            // false, so later launches show neither the prompt nor start push.
                            AppPreferences.getInstance().putBoolean("init_getui", true);
                            AppPreferences.getInstance().putBoolean("check_getui", false);
                            LoginActivity.this.permissionDialog.dismiss();
                        }

                        @Override
                        public void onRequesting() {
                        }
                    }, "android.permission.MANAGE_EXTERNAL_STORAGE");
                }

                @Override
                public void onCancel() {
                    AppPreferences.getInstance().putBoolean("init_getui", true);
                    AppPreferences.getInstance().putBoolean("check_getui", false);
                    LoginActivity.this.permissionDialog.dismiss();
                }
            });
            this.permissionDialog.show();
        }
    }

    /**
     * Binds views, wires listeners and fills the form from the last-login account; accountList
     * must already be loaded because the adapter is built on it.
     */
    private void initViews3() {
        this.accountListView = findViewById(R.id.account_list);
        // Raises the dropdown above its siblings so it overlaps the form fields when expanded.
        this.accountListView.bringToFront();
        this.accountAdapter = new OldAccountAdapter(this, this.accountList);
        this.accountListView.setAdapter(this.accountAdapter);
        this.nameEdit = findViewById(R.id.ev_name);
        this.pwEdit = findViewById(R.id.ev_pw);
        this.forgetPasswordText = findViewById(R.id.tv_forget_password);
        this.advancedSettingsText = findViewById(R.id.tv_advanced_settings);
        this.agreeCheckBox = findViewById(R.id.activity_login_cb_user_agree);
        this.userAgreementText = findViewById(R.id.activity_login_tv_user_agree);
        this.verifyEdit = findViewById(R.id.et_verification_code);
        this.verifyImage = findViewById(R.id.iv_verification_code);
        this.changeVerifyText = findViewById(R.id.tv_change_one);
        this.reportText = findViewById(R.id.activity_login_tv_report);
        // Every password character is drawn as a bullet; see PasswordMaskTransformation.
        this.pwEdit.setTransformationMethod(new PasswordMaskTransformation());
        this.advancedSettingsText.setText(getString(R.string.module_advanced_settings, new Object[]{">>"}));
        // Compares the fixed flavor string with "gdyd"; the report link is visible only for that
        // flavor.
        if (StringUtils.equals("wisdom", "gdyd")) {
            this.reportText.setVisibility(View.VISIBLE);
        } else {
            this.reportText.setVisibility(View.GONE);
        }
        UserInfo user = new UserInfo();
        // With no cached accounts the blank UserInfo fills the form. nameWatcher is not attached
        // yet, so setting the name here does not wipe the password set on the next line.
        if (this.accountAdapter.getCount() > 0) {
            user = getLastLoginUser();
        }
        this.nameEdit.setText(user.getName());
        this.pwEdit.setText(user.getPassword());
        this.accountExpand = findViewById(R.id.account_expand);
        this.accountListView.setOnItemClickListener(this);
        this.accountAdapter.setDeleteListener(this);
        this.accountExpand.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        this.forgetPasswordText.setOnClickListener(v -> {
            Intent intent = new Intent(LoginActivity.this, SmsVerifyActivity.class);
            // Passes the password-reset endpoint path to the SMS verification screen as its "API"
            // extra.
            intent.putExtra("API", "/uas/v1/api/udc/management/passwd/reset");
            // 16777216 is Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP.
            intent.addFlags(16777216);
            LoginActivity.this.startActivity(intent);
        });
        this.advancedSettingsText.setOnClickListener(v ->
                PlaceHolderActivity.launchFragment(AdvancedSettingsFragment.class)
        );
        // Any touch reaching the root hides the keyboard; returning false leaves the event
        // unconsumed so normal handling continues.
        findViewById(R.id.content_view_root).setOnTouchListener((v, event) -> {
            LoginActivity.this.hideSoftInput();
            return false;
        });
        this.changeVerifyText.setOnClickListener(v -> {
            LoginActivity.this.requestVerificationCode();
        });
        initAgreementText();
    }

    private void onLoginClick() {
        // The login button always passes true, which also makes the captcha mandatory in
        // validateInput.
        doLogin(true);
    }

    /**
     * Does nothing when there are no saved accounts. After toggling, the adapter highlights the
     * entry whose name matches the name field.
     */
    private void toggleAccountList() {
        if (!this.accountList.isEmpty()) {
            hideSoftInput();
            if (this.accountListView.isShown()) {
                hideAccountList(true);
            } else {
                showAccountList();
            }

            this.accountAdapter.setSelectedName(this.nameEdit.getText().toString());
            this.accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a loading dialog and sends the push client id and captcha text; this callback passes
     * isnew false, so saveUserInfo keeps the typed account instead of decrypting it from the
     * response.
     */
    private void requestLogin() {
        this.showLoadingRes(R.string.common_requesting);
        UserLoginApi api = new UserLoginApi();
        api.setCid(GetuiHelper.getInstance().getClientId());
        api.setVerifCode(this.verifyCode);
        BelvilorApi.getInstance().userLogin(this, api, new ApiCallback<UserLogin>() {
            @Override
            public void onSucceed(UserLogin userLogin) {
                LoginActivity.this.handleLoginResult(userLogin, false);
            }

            @Override
            public void onFail(Exception e) {
                LoginActivity.this.handleLoginError(e);
            }

            @Override
            public void onStart(okhttp3.Call call) {
                ApiCallbackHelper.defaultOnStart(this, call);
            }

            @Override
            public void onEnd(okhttp3.Call call) {
                ApiCallbackHelper.defaultOnEnd(this, call);
            }
        });
    }

    /**
     * Rewrites the cache so the current user is the only last-login entry and sits at the end.
     * Example: cache [A (last), B], login as B clears A's flag, removes the old B, appends the
     * settings-store user, giving [A, B (last)]. If several entries share the name, only the last
     * one found is removed.
     */
    private void saveAccounts() {
        UserInfo localAccount = null;

        for (int i = 0; i < CollectionUtil.size(this.accountList); i++) {
            UserInfo user = this.accountList.get(i);
            user.setLastLogin(false);
            if (StringUtils.equals(user.getName(), AppInfo.getSettingsStore().getName())) {
                localAccount = user;
            }
        }

        if (localAccount != null) {
            this.accountList.remove(localAccount);
        }

        AppInfo.getSettingsStore().setLastLogin(true);
        // Appends the settings-store user as filled by doLogin and saveUserInfo.
        this.accountList.add(AppInfo.getSettingsStore());
        // 将所有账户属性存入缓存
        JsonCacheRecord record = new JsonCacheRecord(SessionManager.getInstance().getUserInfoKey(), AlarmList2.toJsonArray(this.accountList).toString());
        record.save();
    }

    private void resetAppState() {
        AppInfo.recordUsageAgreement();
    }

    /**
     * Fetches the user's permission codes; success stores them in AppInfo and opens MainActivity.
     * A non-success result only shows its message and leaves the user here, and a null response
     * does nothing.
     */
    private void checkUserPermission() {
        BelvilorApi.getInstance().getUserPermission(this, new UserPermissionCodeApi(), new ApiCallback<UserPermissionListResponse>() {
            @Override
            public void onSucceed(UserPermissionListResponse response) {
                if (response != null) {
                    String code = response.getResultCode();
                    String message = response.getResultDesc();
                    if (response.isSuccess()) {
                        AppInfo.setPermissionCodes(response.getPermList());
                        LoginActivity.this.startMainActivity();
                    } else {
                        MessageHelper.showMessage(code, message);
                    }

                }
            }

            @Override
            public void onFail(Exception e) {
                LoginActivity.this.reportException(e);
            }

            @Override
            public void onStart(okhttp3.Call call) {
                ApiCallbackHelper.defaultOnStart(this, call);
            }

            @Override
            public void onEnd(okhttp3.Call call) {
                ApiCallbackHelper.defaultOnEnd(this, call);
            }
        });
    }

    /**
     * Sets English as the default locale and in the base context's resource configuration, then
     * starts MainActivity with 67108864, Intent.FLAG_ACTIVITY_CLEAR_TOP.
     */
    private void switchToEnglish() {
        Locale locale = Locale.ENGLISH;
        Locale.setDefault(locale);
        Configuration config = this.getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        this.getBaseContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(67108864);
        this.startActivity(intent);
    }

    private void showAccountList() {
        // Plays the show animation only when the list is currently hidden, so repeated calls do
        // not restart it.
        if (!this.accountListView.isShown()) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.account_list_show);
            this.accountListView.startAnimation(animation);
            this.accountListView.setVisibility(View.VISIBLE);
        }
    }

    private void initAgreementText() {
        // Builds HTML with two anchors whose href values come from string resources;
        // LinkMovementMethod is needed for the spans to receive taps.
        String contentString = getString(R.string.login_check_agree) + " " + getString(R.string.login_city_mobile) + " <a href=\"" + getString(R.string.user_agree) + "\">" + getString(R.string.login_user_agreement) + "</a>" + getString(R.string.login_user_agreement_and) + "<a href=\"" + getString(R.string.user_privacy) + "\">" + getString(R.string.privacy_agreement) + "</a>";
        this.userAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        Spanned spanned = Html.fromHtml(contentString);
        this.userAgreementText.setText(spanned);
        replaceLinksWithSpans();
    }

    /**
     * Swaps each URLSpan produced by Html.fromHtml for a UrlClickableSpan over the same range, so
     * taps go to WebContentActivity. clearSpans first drops every span the builder copied, so only
     * the new spans remain.
     */
    private void replaceLinksWithSpans() {
        CharSequence text = this.userAgreementText.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) this.userAgreementText.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan urlSpan : urls) {
                style.setSpan(new UrlClickableSpan(urlSpan.getURL()), sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.userAgreementText.setText(style);
        }
    }

    /**
     * Fetches a new captcha image; runs on each resume, after privacy consent and after each
     * failed login. The path is derived from the login endpoint:
     * "/uas/v1/api/user/login".split("api") gives ["/uas/v1/", "/user/login"], the last piece is
     * kept and "/api" prefixed, giving "/api/user/login".
     */
    private void requestVerificationCode() {
        GetVerificationApi verificationApi = new GetVerificationApi();
        String[] strSplit = "/uas/v1/api/user/login".split("api");
        verificationApi.setApi("/api" + strSplit[strSplit.length - 1]);
        BelvilorApi.getInstance().getVerification(this, verificationApi, new ApiCallback<VerificationBean>() {
            @Override
            public void onSucceed(VerificationBean response) {
                // Result code "0" means success; any other non-empty code is parsed to an int for
                // reportErrorCode, and an empty code is ignored. On success the image updates only
                // when captcha data is non-empty.
                if (TextUtils.isEmpty(response.getResultCode()) || !response.getResultCode().equals("0")) {
                    if (!TextUtils.isEmpty(response.getResultCode())) {
                        LoginActivity.this.reportErrorCode(Integer.valueOf(response.getResultCode()));
                    }
                } else if (response != null && !TextUtils.isEmpty(response.getCaptchaData())) {
                    LoginActivity.this.showCaptcha(response.getCaptchaData());
                }
            }

            @Override
            public void onFail(Exception e) {
                LoginActivity.this.reportException(e);
            }

            @Override
            public void onStart(okhttp3.Call call) {
                ApiCallbackHelper.defaultOnStart(this, call);
            }

            @Override
            public void onEnd(okhttp3.Call call) {
                ApiCallbackHelper.defaultOnEnd(this, call);
            }
        });
    }

    /**
     * Callers that set the name programmatically pass false before and true after, so the password
     * set alongside it survives.
     */
    private void setNameWatcherEnabled(boolean enabled) {
        if (!enabled) {
            this.nameEdit.removeTextChangedListener(this.nameWatcher);
        } else {
            this.nameEdit.addTextChangedListener(this.nameWatcher);
        }
    }


    /**
     * Checks account, then password, then captcha, focusing the first empty field and opening the
     * keyboard on it. Missing account or password returns false whatever showErrorHint is, which
     * only controls the toast; the captcha is required only when showErrorHint is true.
     */
    private boolean validateInput(boolean showErrorHint) {
        if (StringUtils.isEmpty(this.account)) {
            if (showErrorHint) {
                this.showTextRes(R.string.login_input_account_hint);
            }

            this.nameEdit.requestFocus();
            this.showSoftInput(this.nameEdit);
            return false;
        } else if (StringUtils.isEmpty(this.password)) {
            if (showErrorHint) {
                this.showTextRes(R.string.login_input_password_hint);
            }

            this.pwEdit.requestFocus();
            this.showSoftInput(this.pwEdit);
            return false;
        }
        if (showErrorHint && StringUtils.isEmpty(this.verifyCode)) {
            this.showTextRes(R.string.login_input_verify_hint);
            this.verifyEdit.requestFocus();
            this.showSoftInput(this.verifyEdit);
            return false;
        }
        return true;
    }

    /**
     * Does nothing when the list is hidden. Without animation only visibility changes and the
     * arrow icon is left as it is; with animation both change when the animation ends, so the list
     * stays visible while it plays.
     */
    private void hideAccountList(boolean animation) {
        if (this.accountListView.isShown()) {
            if (!animation) {
                this.accountListView.setVisibility(View.GONE);
            } else {
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.account_list_hide);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        LoginActivity.this.accountListView.setVisibility(View.GONE);
                        LoginActivity.this.accountExpand.setImageResource(R.mipmap.btn_login_expand_nor);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                this.accountListView.startAnimation(anim);
            }
        }
    }

    /**
     * Decodes only the text between the first and second comma as Base64, e.g.
     * "data:image/png;base64,QUJD" decodes "QUJD". Input without a comma or invalid Base64 throws
     * inside the try, is printed, and the previous image stays.
     */
    private void showCaptcha(String captchaData) {
        try {
            String[] strArr = captchaData.split(",");
            byte[] decode = Base64.decode(strArr[1], 0);
            this.verifyImage.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length));
        } catch (Exception e) {
            System.out.println("exception =" + e.toString());
        }
    }

    /**
     * Switches the client from authentication mode 0 (set in onCreate) to 2 for post-login
     * requests, saves accounts, then checks permissions; saving first means the cache is updated
     * even if the permission check fails.
     */
    public void initAfterLogin() {
        HttpConfig config = new HttpConfig.Builder().httpAuthentication(2).build();
        BelvilorApi.getInstance().updateConfig(config);
        this.saveAccounts();
        this.checkUserPermission();
    }

    /**
     * Loads the native player libraries once, initialises the player with the app's external
     * "Caches" directory, and requests update info before login.
     */
    public void initPlayer() {
        AllPlayerJni.loadLibrariesOnce(null, MyApplication.getInstance());
        AllPlayerJni.init(this.getExternalFilesDir("Caches").getAbsolutePath(), 7);
        AppUpdate appUpdate = new AppUpdate();
        appUpdate.getAppUpdateInfoBeforeLogin();
    }

    @Override
    public void onClick(View v) {
        // Expand arrow: the icon is chosen from the current visibility, then the list toggles.
        // Login button: blocked with a toast only while the agreement checkbox is both visible and
        // unchecked.
        int id = v.getId();
        if (id != R.id.account_expand) {
            if (id == R.id.btn_login) {
                if (!this.agreeCheckBox.isChecked() && this.agreeCheckBox.getVisibility() == View.VISIBLE) {
                    showText(getString(R.string.login_no_check_toast));
                    return;
                }
                this.hideSoftInput();
                this.onLoginClick();
            }
        } else {
            if (CollectionUtil.size(this.accountList) != 0) {
                if (this.accountListView.isShown()) {
                    this.accountExpand.setImageResource(R.mipmap.btn_login_expand_nor);
                } else {
                    this.accountExpand.setImageResource(R.mipmap.btn_login_dispand_nor);
                }
            }
            this.toggleAccountList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new session id becomes the client nonce; saveUserInfo later derives the account
        // decryption key from its MD5. Requests use authentication mode 0 until initAfterLogin
        // switches to 2.
        AppInfo.generateSessionId();
        BelvilorApi.getInstance().setClientNonce(AppInfo.getSessionId());
        HttpConfig config = new HttpConfig.Builder().httpAuthentication(0).build();
        BelvilorApi.getInstance().updateConfig(config);
        // 4194304 is Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT; an instance launched with it finishes
        // at once and skips all setup below. A true result from either su check goes to the final
        // else.
        if ((this.getIntent().getFlags() & 4194304) != 0) {
            this.finish();
        } else if (!CollectionUtil.checkRootPathSU() && !CollectionUtil.checkRootWhichSU()) {
            // Verify the APK signing certificate for the current build flavor
            if (StringUtils.equals("wisdom", "zjyd")) {
                // Each flavor branch compares the app's signing certificate string with the one
                // expected for that flavor; a mismatch shows a toast and finishes. With the flavor
                // string fixed to "wisdom", the fourth comparison applies, and the last else
                // covers any other flavor.
                if (!TextUtils.equals(CollectionUtil.getAppSignature(getApplicationContext()), "308203f1308202d9a00302010202042d4519f4300d06092a864886f70d01010b05003081a8310b300906035504061302434e310f300d06035504080c06e6b599e6b19f310f300d06035504070c06e69dade5b79e31333031060355040a0c2ae4b8ade59bbde7a7bbe58aa8e9809ae4bfa1e99b86e59ba2e6b599e6b19fe69c89e99990e585ace58fb831333031060355040b0c2ae4b8ade59bbde7a7bbe58aa8e9809ae4bfa1e99b86e59ba2e6b599e6b19fe69c89e99990e585ace58fb8310d300b060355040313045a475944301e170d3138303732363038313534315a170d3433303732303038313534315a3081a8310b300906035504061302434e310f300d06035504080c06e6b599e6b19f310f300d06035504070c06e69dade5b79e31333031060355040a0c2ae4b8ade59bbde7a7bbe58aa8e9809ae4bfa1e99b86e59ba2e6b599e6b19fe69c89e99990e585ace58fb831333031060355040b0c2ae4b8ade59bbde7a7bbe58aa8e9809ae4bfa1e99b86e59ba2e6b599e6b19fe69c89e99990e585ace58fb8310d300b060355040313045a47594430820122300d06092a864886f70d01010105000382010f003082010a0282010100845e179a2997431fbbd86bd984b5d84cb5c674add081b0f9bc27ffb531667a160f0212065dd1fd9074cebffb71635efd4b0813b69073501875419366b950871886abbf4c370345b6d32b1e07f08e391792eced30d70b788f7d1d0d3bf178f2a698f53cf0f456b99cc0dc83dc793044fb0a92c9615f24a12bfec6c3427d21348da140bba8dbf042ae755a064f7a49f1e9967ec38665fb4a10ba6f7f981e6942eb2ad681e1926951b433fd0e004f57ff486e56d5c7c5a1641abb45fcf68b82cac71b24f1c6baade6137fea3242ed5b1e378f731ddb450f4d6755aaeafb4031c70ab80e1f4807611328afe9f18473fc283b1992524e679506c6e31eee3df5286f0d0203010001a321301f301d0603551d0e04160414d2b4192f3b1279e9ee725701de14d562b5c38f07300d06092a864886f70d01010b0500038201010050ecbf64f88e5e00b407e195366c2e89d21db957e41db12766bda23085c192ef7934223d4150f6bbb7e4a2e9d87d847f2266889d33b26e896918e8b84e448c01dea7b0477ad192e79921a925a6205df2f7a8f0bc290293e52cf3ba364c74ca1778e094d46df6e43c4bc4548908e5ddb7dbc4a9e204f5f2d153e1459c4ace8717f7609ec17996239dce48ad2fe9727243663663407b137e2124f6ad8bbdd86e008dd47cf961b321d268cf4a341e350ce38a3e5dd80bedce023bc9838b7b33f9cb3e0651df206d49f3e86121be539ba4035f6d6e206dc3dfa2503e1f20fa3a71c35f741f9eeae20f94cb9cd92597591d75ad3bee1d7e82130c11c6f4ec354170e0")) {
                    showText(getString(R.string.signature_changed));
                    this.finish();
                    return;
                }
            } else if (StringUtils.equals("wisdom", "hljyd")) {
                if (!TextUtils.equals(CollectionUtil.getAppSignature(getApplicationContext()), "308203b73082029fa003020102020407b56a71300d06092a864886f70d01010b050030818a311530130603550406130c4368696e61204d6f62696c65311530130603550408130c4368696e61204d6f62696c65311530130603550407130c4368696e61204d6f62696c6531153013060355040a130c4368696e61204d6f62696c6531153013060355040b130c4368696e61204d6f62696c65311530130603550403130c4368696e61204d6f62696c653020170d3231303930323037323335385a180f32313231303830393037323335385a30818a311530130603550406130c4368696e61204d6f62696c65311530130603550408130c4368696e61204d6f62696c65311530130603550407130c4368696e61204d6f62696c6531153013060355040a130c4368696e61204d6f62696c6531153013060355040b130c4368696e61204d6f62696c65311530130603550403130c4368696e61204d6f62696c6530820122300d06092a864886f70d01010105000382010f003082010a0282010100fbcec8eef0f6258b32487b67ddde80a628966ebc4fb72702872c9fec38c3002e0a610756cc5fdc166648b09aed62fd5c4f94cf1ab220ee8c9797b999ea3edaf404c81aa167f48b542535f3f2f9f229790def28d60034cce8d13db6b43f2b252acb9339a9a7cd138b37af2a1886da2114b30010b1728bbe470aed00e7fcb4e5d6adfd2dccdcae18ae06177eb57679e1987ab4b31f51f43139ff6944cea2618ab7eee9019c97174a7bf228fd395d5b36c70e369c635756f2f54d0515cb0a20955a13d3ff1ca56a77c98b9055eddfa9bda6a17de60149247d0dad3545e3a60d9f1c75fc3f215803a8b098dd2674a3bef9654337ead70ff2393abd146d177e63a59d0203010001a321301f301d0603551d0e0416041451a06971bee7973c3a08a2b8c5f78d759d91d8f9300d06092a864886f70d01010b05000382010100e682481989bd08ece4bf0a8342436c271981c4b4b17365a4fea9aa775575638e6d9486f5f4863dc780d3e7bbd2c28bae7cdd6796ad0d3ac6d770f0f77c7057b94f2a0a6ef2c37a88e7251546534945c48f67b4c18256e8ed81ef50aa22c6f2ad4cb7a31034e185e16489b999b344b7fddb4abba78993245e6d035fda45214d813927bbf66c3a9d016374aa06a4e6fac69044358f8e7c294cfc454aaeb6cf69e3f5e4e45056c31b482603e7b54769a1e639eb325f46aed4515e1d837652435db22bbd43acf1660ee2fca5ef5b4bcbff3c2ca4d2e71f8e81f599036876c79a8d500fc9f9cd2e75c8db9be905513563b5a14df64ac48f5586f5575158d9b582a3db")) {
                    showText(getString(R.string.signature_changed));
                    this.finish();
                    return;
                }
            } else if (StringUtils.equals("wisdom", "gzyd")) {
                if (!TextUtils.equals(CollectionUtil.getAppSignature(getApplicationContext()), "308203b73082029fa003020102020431de2981300d06092a864886f70d01010b050030818a311530130603550406130c4368696e61204d6f62696c65311530130603550408130c4368696e61204d6f62696c65311530130603550407130c4368696e61204d6f62696c6531153013060355040a130c4368696e61204d6f62696c6531153013060355040b130c4368696e61204d6f62696c65311530130603550403130c4368696e61204d6f62696c653020170d3232303730353132323831345a180f32303732303632323132323831345a30818a311530130603550406130c4368696e61204d6f62696c65311530130603550408130c4368696e61204d6f62696c65311530130603550407130c4368696e61204d6f62696c6531153013060355040a130c4368696e61204d6f62696c6531153013060355040b130c4368696e61204d6f62696c65311530130603550403130c4368696e61204d6f62696c6530820122300d06092a864886f70d01010105000382010f003082010a0282010100856ca7e492f5310fe9dc5376f81a421e2ce140a0cecd75040dd7a077ebd7b08eac1c63025c38022ce5ceccca67d1902da26274df7508c7efb54281337ac49c609cae42cb865b7e27416981779f59b9d76e3de3c89071430d1c33d7abfd0425c95f066ab28c131cf311d4b9260974c1519afeb038c0dd7c468764c99df9a6d84ada3ec4a885a2676cc320cb99112b068dfd786248cb4545cf37395fe5baebf84e415a077e255c85ffe2e7e0ade1d9e462ff1be597cd72c46d494e6573ccbb1409d4591ff93a0e056f1b7dccb21d2a93a00eb2d4963394efcd7a42734611439162f7c6815acc04fd6991cf85aff76dbf6baa797b715ecef34902ec7c9a1d182f4b0203010001a321301f301d0603551d0e041604149944d1f9d937d041797d0e0020ee3b1743b3e390300d06092a864886f70d01010b050003820101004f2b6b7f4d3e85d313ca0debc2c622657021407e9261e6a9f49c288e7c4fbb30f3bf9f204f5784e3e028bf90aa98646fc70cd56988bfe32c49fe5e13f3838cc25a74a777a4c598b5d6458832ac7faccfdd761de19d3eea9d8a9227283562b85de7368b09bf6112ba6cf4afa751324781735a4d2e6a4b7a64977b0e6e79d55f377ab9eb60905d63bf21f4979f4bd2e489713efd3afea53a9d1746ef793229ba911706c82553fd536ff13d1c8085fc4d12d678479ff4a16d61e04268a06a6036d371ab3af3844980319eaf6487a58701abe965f96a02d670474a226443b572c0d2d503bf9d12157801fd20b6d91c711af1633c6258f4f6662505d72bcdf89631c1")) {
                    showText(getString(R.string.signature_changed));
                    this.finish();
                    return;
                }
            } else if (StringUtils.equals("wisdom", "wisdom")) {
                if (!TextUtils.equals(CollectionUtil.getAppSignature(getApplicationContext()), "308203b73082029fa003020102020431de2981300d06092a864886f70d01010b050030818a311530130603550406130c4368696e61204d6f62696c65311530130603550408130c4368696e61204d6f62696c65311530130603550407130c4368696e61204d6f62696c6531153013060355040a130c4368696e61204d6f62696c6531153013060355040b130c4368696e61204d6f62696c65311530130603550403130c4368696e61204d6f62696c653020170d3232303730353132323831345a180f32303732303632323132323831345a30818a311530130603550406130c4368696e61204d6f62696c65311530130603550408130c4368696e61204d6f62696c65311530130603550407130c4368696e61204d6f62696c6531153013060355040a130c4368696e61204d6f62696c6531153013060355040b130c4368696e61204d6f62696c65311530130603550403130c4368696e61204d6f62696c6530820122300d06092a864886f70d01010105000382010f003082010a0282010100856ca7e492f5310fe9dc5376f81a421e2ce140a0cecd75040dd7a077ebd7b08eac1c63025c38022ce5ceccca67d1902da26274df7508c7efb54281337ac49c609cae42cb865b7e27416981779f59b9d76e3de3c89071430d1c33d7abfd0425c95f066ab28c131cf311d4b9260974c1519afeb038c0dd7c468764c99df9a6d84ada3ec4a885a2676cc320cb99112b068dfd786248cb4545cf37395fe5baebf84e415a077e255c85ffe2e7e0ade1d9e462ff1be597cd72c46d494e6573ccbb1409d4591ff93a0e056f1b7dccb21d2a93a00eb2d4963394efcd7a42734611439162f7c6815acc04fd6991cf85aff76dbf6baa797b715ecef34902ec7c9a1d182f4b0203010001a321301f301d0603551d0e041604149944d1f9d937d041797d0e0020ee3b1743b3e390300d06092a864886f70d01010b050003820101004f2b6b7f4d3e85d313ca0debc2c622657021407e9261e6a9f49c288e7c4fbb30f3bf9f204f5784e3e028bf90aa98646fc70cd56988bfe32c49fe5e13f3838cc25a74a777a4c598b5d6458832ac7faccfdd761de19d3eea9d8a9227283562b85de7368b09bf6112ba6cf4afa751324781735a4d2e6a4b7a64977b0e6e79d55f377ab9eb60905d63bf21f4979f4bd2e489713efd3afea53a9d1746ef793229ba911706c82553fd536ff13d1c8085fc4d12d678479ff4a16d61e04268a06a6036d371ab3af3844980319eaf6487a58701abe965f96a02d670474a226443b572c0d2d503bf9d12157801fd20b6d91c711af1633c6258f4f6662505d72bcdf89631c1")) {
                    showText(getString(R.string.signature_changed));
                    this.finish();
                    return;
                }
            } else if (!TextUtils.equals(CollectionUtil.getAppSignature(getApplicationContext()), "308203553082023da003020102020440269186300d06092a864886f70d01010b0500305a310b3009060355040613023836310b3009060355040813026a73310b3009060355040713026e6a310f300d060355040a1306616c6c63616d310f300d060355040b1306616c6c63616d310f300d06035504031306616c6c63616d3020170d3135313232333038343833315a180f32313135313132393038343833315a305a310b3009060355040613023836310b3009060355040813026a73310b3009060355040713026e6a310f300d060355040a1306616c6c63616d310f300d060355040b1306616c6c63616d310f300d06035504031306616c6c63616d30820122300d06092a864886f70d01010105000382010f003082010a0282010100bc0eb30b4f81d8096f0d14f3ebe86fed2082f807f1540878bdccb1d674a0564c68a5d430864417f10cb5b34d0d8d65d4f597c109737dfd2a19eebfa222c24b60d47dc1c3d1ecd23eaadb5dbee283310d0387f16563f0ff4e5d81702d26ea9e7bae5a9d4ee83e89e2945baa56236463bc75c1a149b8c282713aef0a8bc3f210ce9dad896e0ec3a06aded432bf964154fc4d025aa33c883bac57702dd5631ef1a23fbbdcb10e56e4aac4ec33acb9743d36577d5563bc3bad1b3ea9e87b63b3a0f99254a661cb347031f7907fa3a18e6b176ee97b2975e578c4c143518d4c9265e2baedc6b5b314fe5b6d79e642ded14211112ea7981667c0d6e8bd0b696cecbc5b0203010001a321301f301d0603551d0e04160414cc4867e687a6fe76005828205be8158d284b4c1b300d06092a864886f70d01010b050003820101004061ed90e242883a9626ee35b090167d8295fbe314cb0926a6d013c9c8fd580d523986dea7461e01627c1f17f7aa822d1fb19bd2daeb62cd32a4f820ea7382d242d9b529b6f00ece424bc1ce127f4152000b3727e9c1cb3d98b0c5f5ddafd6f9ab59172480aa25b23006925b316178468fc0d8f31635821c6c7f4765342c1fffdde632c67e75d866f0bc3ef0f7a7fec86055b4b661c6b4d83292d0acdc0be44a73b649a538c207dd7114600ba7f6f6bb08470c3e9436ce7d3690ddd81aed329b83cd6c97e4e37809197c2bf90e11bb268f7eddaa65a29d7da897309eb483baa502e65848051e9274e0789eef2d9a268a5bba0d5cb71f009496e19d0b7f16f6e4")) {
                this.showText(this.getString(R.string.signature_changed));
                this.finish();
                return;
            }
            // A detected hook shows a dialog whose confirm finishes the activity; setup below
            // continues while the dialog is open.
            if (CollectionUtil.isHooked(this)) {
                this.showDialogRes(R.string.devices_hook, new DialogActionListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        LoginActivity.this.finish();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                    }
                });
            }
            // 8192 is WindowManager.LayoutParams.FLAG_SECURE, which keeps this window out of
            // screenshots and screen recordings.
            getWindow().addFlags(8192);
            setContentView(R.layout.activity_login);
            // Resets the stored "device_list_show_group" value to empty each time this screen is
            // created.
            AppPreferences.getInstance().putEncryptedString("device_list_show_group", "");
            enterMediaMode();
            setBackButtonHidden(true);
            setTitleAlpha(0.0f, true);
            activityTracker.push(LoginActivity.class);
            // Must run before initViews3, which builds the adapter on accountList.
            loadAccountList();
            initViews3();
            // The dialog appears when the accepted version stored in preferences differs from the
            // current version name, so each new version asks again.
            if (!TextUtils.equals(AppPreferences.getInstance().getEncryptedString("check_privacy_string", ""), AppInfo.getVersionName())) {
                this.privacyDialog = new WarmPromptDialog(this);
                // The listener returns true for the back key, consuming it so the dialog cannot be
                // dismissed with back.
                this.privacyDialog.setOnKeyListener((dialog, keyCode, event) -> event.getKeyCode() == KeyEvent.KEYCODE_BACK);
                this.privacyDialog.setListener(new WarmPromptDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        // Services, captcha and player start only after consent; storing the
                        // version name stops the dialog reappearing for this version.
                        LoginActivity.this.setNameWatcherEnabled(true);
                        LoginActivity.this.privacyDialog.dismiss();
                        LoginActivity.this.initServices();
                        AppPreferences.getInstance().putEncryptedString("check_privacy_string", AppInfo.getVersionName());
                        LoginActivity.this.resetAppState();
                        LoginActivity.this.requestVerificationCode();
                        LoginActivity.this.initPlayer();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel after isAgreed is true exits the whole process; otherwise the
                        // dialog shows its second prompt.
                        if (LoginActivity.this.privacyDialog.isAgreed()) {
                            System.exit(0);
                        } else {
                            LoginActivity.this.privacyDialog.showAgainPrompt();
                        }
                    }
                });
                this.privacyDialog.show();
            } else {
                // Consent already recorded: same setup as on confirm but without a captcha
                // request, since onResume requests one.
                this.setNameWatcherEnabled(true);
                this.initServices();
                this.initPlayer();
            }
        } else {
            // Rooted device: toast, log both check results, finish.
            showText(getString(R.string.devices_root));
            Logger2.debug(new String[]{"Utils.CheckRootPathSU() = " + CollectionUtil.checkRootPathSU()});
            Logger2.debug(new String[]{"Utils.checkRootWhichSU() = " + CollectionUtil.checkRootWhichSU()});
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes accountList directly, which matches the rows because the adapter was
        // built on the same list.
        this.fillAccount(this.accountList.get(position));
        this.hideAccountList(true);
    }

    /**
     * After pausing, waits two seconds on the network executor, then on the UI thread shows the
     * "entered background" toast unless onStop already showed it, the activity is finishing, or
     * the top activity is SmsVerifyActivity, PlaceHolderActivity or WebContentActivity, the
     * screens this activity opens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!LoginActivity.this.backgroundToastShown && !LoginActivity.this.isFinishing() && !(ActivityStack.getInstance().getTopActivity() instanceof SmsVerifyActivity) && !(ActivityStack.getInstance().getTopActivity() instanceof PlaceHolderActivity) && !(ActivityStack.getInstance().getTopActivity() instanceof WebContentActivity)) {
                            Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.app_name) + " " + LoginActivity.this.getString(R.string.common_enter_background), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so the next pause can warn again; a new captcha is fetched on every resume.
        this.backgroundToastShown = false;
        requestVerificationCode();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Same exclusions as onPause; setting the flag before the toast stops the delayed check
        // from showing it again.
        if (!this.isFinishing() && !(ActivityStack.getInstance().getTopActivity() instanceof SmsVerifyActivity) && !(ActivityStack.getInstance().getTopActivity() instanceof PlaceHolderActivity) && !(ActivityStack.getInstance().getTopActivity() instanceof WebContentActivity)) {
            this.backgroundToastShown = true;
            Toast.makeText(this, this.getString(R.string.app_name) + " " + this.getString(R.string.common_enter_background), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Package-private so LoginUserLoginCallback can use it. Refreshes the captcha, closes the
     * loading dialog and reports the exception.
     */
    void handleLoginError(Exception e) {
        this.requestVerificationCode();
        this.dismissLoadingDialog();
        this.reportException(e);
    }

    /**
     * Account and password are trimmed, the captcha text is not. The API client is re-initialised
     * with the currently configured address and port before every attempt.
     */
    public void doLogin(boolean showErrorHint) {
        this.account = this.nameEdit.getText().toString().trim();
        this.password = this.pwEdit.getText().toString().trim();
        this.verifyCode = this.verifyEdit.getText().toString();
        if (this.validateInput(showErrorHint)) {
            String webPort = AppConfig.getInstance().getPort();
            if (StringUtils.isEmpty(webPort)) {
                BelvilorApi.getInstance().init(this, AppConfig.getInstance().getServerAddress(), Integer.valueOf("10002").intValue(), MyApplication.getApiEventListener());
            } else {
                BelvilorApi.getInstance().init(this, AppConfig.getInstance().getServerAddress(), Integer.valueOf(webPort).intValue(), MyApplication.getApiEventListener());
            }

            // Name and userId are both the typed account; this object becomes the settings store
            // that saveUserInfo fills and saveAccounts caches.
            UserInfo user = new UserInfo();
            user.setName(this.account);
            user.setUserId(this.account);
            user.setPassword(this.password);
            AppInfo.setSettingsStore(user);

            try {
                // A failure to set the credentials is only logged; the login request is still
                // sent.
                BelvilorApi.getInstance().updateUserAuth(this.account, this.password);
            } catch (Exception e) {
                Logger2.error(e);
            }

            this.requestLogin();
        }
    }

    /**
     * Copies the response into the settings store and saves the access and refresh tokens.
     * initAfterLogin runs only when the response carries user info; without it the user stays here
     * with the loading dialog already closed.
     */
    private void saveUserInfo(UserLogin userLogin, boolean isnew) {
        if (userLogin != null) {
            if (userLogin.getAccountStatus() != null) {
                UserLogin.AccountStatusBean accountStatus = userLogin.getAccountStatus();
                // Pairings as written: pwdLeftDays goes to setUserType and heartBeatInterval to
                // setUserLevel.
                AppInfo.getSettingsStore().setUserType(accountStatus.getPwdLeftDays());
                AppInfo.setAccountStatus(accountStatus);
            }
            AppInfo.getSettingsStore().setUserLevel(userLogin.getHeartBeatInterval());
            HttpStringUtil.setAccessToken(userLogin.getAccessToken());
            HttpStringUtil.setRefreshToken(userLogin.getRefreshToken());
            if (userLogin.getUserInfo() != null) {
                UserLogin.UserInfoBean userInfoBean = userLogin.getUserInfo();
                // isnew true: account and mobile arrive AES-256 encrypted, keyed by the MD5 of the
                // client nonce set in onCreate; a decryption failure is printed and leaves name
                // and avatar unchanged. isnew false: the account field (the typed name) is used
                // and mobile is stored as received.
                if (isnew) {
                    try {
                        String md5 = HttpMD5.md5(BelvilorApi.getInstance().getClientNonce());
                        String account = AES256EncryptionUtils.decryptAES256(userInfoBean.getAccount(), md5);
                        AppInfo.getSettingsStore().setName(account);
                        AppInfo.getSettingsStore().setAvatarUrl(AES256EncryptionUtils.decryptAES256(userInfoBean.getMobile(), md5));
                    } catch (Exception ex) {
                        System.out.println("exception =" + ex.toString());
                    }
                } else {
                    AppInfo.getSettingsStore().setName(account);
                    AppInfo.getSettingsStore().setAvatarUrl(userInfoBean.getMobile());
                }
                AppInfo.getSettingsStore().setUserId(userInfoBean.getUserId());
                AppInfo.getSettingsStore().setServerAddress(userInfoBean.getUserName());
                AppInfo.getSettingsStore().setAccountType(String.valueOf(userInfoBean.getUserType()));
                AppInfo.getSettingsStore().setLoginType(userInfoBean.getIsActive());
                AppInfo.getSettingsStore().setLoginIp(userInfoBean.getAccountAlias());
                AppInfo.getSettingsStore().setOrganizationId(String.valueOf(userInfoBean.getOrganizationId()));
                // The local decrypted account is out of scope here, so this fallback always uses
                // the typed account field.
                if (StringUtils.isEmpty(userInfoBean.getLoginName())) {
                    AppInfo.getSettingsStore().setLoginName(account);
                } else {
                    AppInfo.getSettingsStore().setLoginName(userInfoBean.getLoginName());
                }
                initAfterLogin();
            }
        }
    }

    /**
     * Package-private for LoginUserLoginCallback. "0" stores the user; any other result refreshes
     * the captcha and shows the server's description, else a generic tip for an empty code.
     */
    void handleLoginResult(UserLogin userLogin, boolean isnew) {
        this.dismissLoadingDialog();
        if (!TextUtils.isEmpty(userLogin.getResultCode()) && userLogin.getResultCode().equals("0")) {
            saveUserInfo(userLogin, isnew);
        } else {
            this.requestVerificationCode();
            if (!StringUtils.isEmpty(userLogin.getResultDesc())) {
                showText(userLogin.getResultDesc());
            } else if (StringUtils.isEmpty(userLogin.getResultCode())) {
                showTextRes(R.string.error_login_common_tip);
            } else {
                int code = Integer.valueOf(userLogin.getResultCode());
                // Only these codes go to reportErrorCode; any other numeric code gets the generic
                // tip.
                if (401 == code || 200001 == code || 200002 == code || 200003 == code || 200011 == code || 200012 == code || 200013 == code || 200004 == code || 200005 == code) {
                    this.reportErrorCode(code);
                } else {
                    showTextRes(R.string.error_login_common_tip);
                }
            }
        }
    }

    @Override
    public void onItemDelete(int position) {
        UserInfo user = this.accountList.get(position);
        this.accountList.remove(position);
        JsonCacheRecord record = new JsonCacheRecord(SessionManager.getInstance().getUserInfoKey(), AlarmList2.toJsonArray(this.accountList).toString());
        record.save();
        if (this.accountList.isEmpty()) {
            this.fillAccount(null);
            this.hideAccountList(false);
        } else if (this.nameEdit.getText().toString().equals(user.getName())) {
            UserInfo selected = this.accountList.get(0);
            this.fillAccount(selected);
            this.accountAdapter.setSelectedName(selected.getName());
        }

        this.accountAdapter.notifyDataSetChanged();
    }

    /**
     * null clears both fields, and the attached watcher clears the password as well. Otherwise the
     * watcher is detached while the name is set so the password set next is kept.
     */
    private void fillAccount(UserInfo user) {
        if (user == null) {
            this.nameEdit.setText("");
            this.pwEdit.setText("");
        } else {
            this.setNameWatcherEnabled(false);
            this.nameEdit.setText(user.getName());
            this.pwEdit.setText(user.getPassword());
            this.setNameWatcherEnabled(true);
        }

    }

    @Override
    public void showMessage(Object messageRes) {
        // All MessageView output in this activity goes to toasts through ToastHelper.
        ToastHelper.showToastObject(this, messageRes);
    }

    @Override
    public void showText(CharSequence text) {
        ToastHelper.showToast(this, text);
    }

    @Override
    public void showTextRes(@StringRes int id) {
        ToastHelper.showToastRes(this, id);
    }

    /**
     * Holds the href from the parsed HTML; on tap passes the span's visible text and that URL to
     * WebContentActivity.openLink.
     */
    private class UrlClickableSpan extends ClickableSpan {
        private String url;

        public UrlClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // Reads the span's range from the widget's current text, so the span must still be
            // attached to that TextView.
            Spanned spans = (Spanned) ((TextView) widget).getText();
            WebContentActivity.openLink(spans.subSequence(spans.getSpanStart(this), spans.getSpanEnd(this)).toString(), this.url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            super.updateDrawState(ds);
        }
    }

    /**
     * Overrides getTransformation so the base class's transformation is replaced, and every
     * character appears as a bullet while the displayed length matches the real text.
     */
    public class PasswordMaskTransformation extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new MaskedCharSequence(source);
        }

        private class MaskedCharSequence implements CharSequence {
            private CharSequence text;

            public MaskedCharSequence(final CharSequence text) {
                this.text = text;
            }

            @Override
            public int length() {
                return this.text.length();
            }

            @Override
            public char charAt(int index) {
                // 8226 is U+2022, the bullet character, returned for every index.
                return (char) 8226;
            }

            @Override
            public CharSequence subSequence(final int startIndex, final int endIndex) {
                // Returns a slice of the underlying text, not masked bullets.
                return this.text.subSequence(startIndex, endIndex);
            }
        }
    }
}
