/*
 * Runs the login screen: onCreate sets up the shared BelvilorApi client, closes the page on rooted
 * devices, on a signing-certificate mismatch or on a relaunch brought to front, loads saved
 * accounts, and shows a privacy dialog once per app version before it enables input, push setup
 * and player setup. Saved accounts live in accountList, which feeds the drop-down adapter and is
 * persisted as one JSON record. A login runs through login, checkInput, requestLogin and
 * handleLoginResult, then saveLoginInfo and onLoginComplete. After that it switches the API auth
 * mode, saves the account list, fetches permission codes and only then opens MainActivity. Every
 * failed attempt reloads the captcha image.
 */
package com.belvilor.platcommon.ui.startup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.belvilor.allplayer.AllPlayerJni;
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
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.session.SessionManager;
import com.belvilor.platcommon.dialog.GetuiPromptDialog;
import com.belvilor.platcommon.dialog.WarmPromptDialog;
import com.belvilor.platcommon.getui.GetuiHelper;
import com.belvilor.platcommon.permission.PermissionCallback;
import com.belvilor.platcommon.ui.main.MainActivity;
import com.belvilor.platcommon.user.model.UserInfo;
import com.belvilor.platcommon.utils.AppExecutors;
import com.belvilor.platcommon.utils.CollectionUtil;
import com.belvilor.platcommon.utils.MessageHelper;
import com.belvilor.platcommon.utils.PermissionUtils;
import com.belvilor.platcommon.utils.ToastUtil;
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
 * Acts as its own listener for button and layout clicks, for row clicks in the saved-account list,
 * and for the adapter's delete callbacks.
 */
public class JscmccLoginActivity extends BaseActivity
        implements NewAccountAdapter.OnItemDeleteListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private EditText nameInput;
    private EditText passwordInput;
    /**
     * The selected state of this image is the agreement tick; the agree row toggles it, and
     * onClick reads it before it allows a login.
     */
    private ImageView agreeCheckbox;
    private TextView agreementText;
    private ImageView expandIcon;

    /**
     * Tapping this area opens or closes the saved-account drop-down through toggleAccountList.
     */
    private LinearLayout expandLayout;

    private LinearLayout agreeLayout;
    private ImageView userNameIcon;
    private ImageView passwordIcon;
    private ImageView smsCodeIcon;

    private EditText verifyCodeInput;
    private ImageView verifyCodeImage;
    private TextView changeVerifyButton;

    /**
     * Holds the drop-down list; whether it is shown decides if a toggle hides it or shows it.
     */
    private CardView accountCardView;
    private MyNestedListView accountListView;

    private TextView forgetPasswordView;
    private TextView advancedSettingsView;

    /**
     * Trimmed copy of the name field, taken at each login attempt; checkInput uses it, and
     * saveLoginInfo falls back to it when it stores the name.
     */
    private String accountName;
    /**
     * Trimmed password taken at each login attempt; it is passed to updateUserAuth and kept in the
     * settings-store UserInfo.
     */
    private String password;
    /**
     * Captcha text as typed and not trimmed; it is sent as the login request's verification code.
     */
    private String verifyCode = null;
    /**
     * Saved accounts, filled by loadAccounts before the adapter is built. The activity edits this
     * list in place and then calls notifyDataSetChanged, so row positions match indexes in this
     * list.
     */
    private List<UserInfo> accountList;
    private NewAccountAdapter accountAdapter;
    /**
     * Set when onStop shows the background toast and cleared in onResume, so the delayed check
     * scheduled in onPause does not show the same toast again.
     */
    private boolean backgroundToastShown;

    /**
     * Kept in a field so its own callbacks can dismiss it once the permission request ends.
     */
    GetuiPromptDialog getuiDialog;

    /**
     * Kept in a field so its listener can dismiss it or show the repeat prompt.
     */
    WarmPromptDialog privacyDialog;

    // 用户名变化时清空密码
    private TextWatcher nameWatcher = new TextWatcher() {
        // Any edit to the name wipes the password field, so a saved password is never paired with
        // a different name. fillAccount detaches this watcher while it writes both fields;
        // otherwise the password it fills in would be cleared at once.
        @Override
        public void afterTextChanged(Editable s) {
            passwordInput.setText("");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: the API client is configured first, then the page may finish early,
        // then views and accounts are built, then the privacy gate decides when push and player
        // setup run.
        super.onCreate(savedInstanceState);

        // 生成sessionId， 后续使用固定的做登录
        AppInfo.generateSessionId();
        // The new session id becomes the client nonce; saveLoginInfo later uses the MD5 of this
        // nonce as the key to decrypt an account name.
        BelvilorApi.getInstance().setClientNonce(AppInfo.getSessionId());

        // 设置API环境参数
        String sPort = AppConfig.getInstance().getPort();
        // An empty configured port falls back to 10002. Integer.valueOf throws
        // NumberFormatException if the stored port is not numeric.
        if (StringUtils.isEmpty(sPort)) {
            BelvilorApi.getInstance().init(this, AppConfig.getInstance().getServerAddress(),
                    Integer.valueOf("10002"), MyApplication.getApiEventListener());
        } else {
            BelvilorApi.getInstance().init(this, AppConfig.getInstance().getServerAddress(),
                    Integer.valueOf(sPort), MyApplication.getApiEventListener());
        }

        // Starts with auth mode 0 for the requests made before login; onLoginComplete switches the
        // client to mode 2.
        HttpConfig config =
                new HttpConfig.Builder().httpAuthentication(0)
                        .build();
        BelvilorApi.getInstance().updateConfig(config);
        // 用FLAG_ACTIVITY_BROUGHT_TO_FRONT判断是否是在桌面上重新启动，
        // 如果是，就关闭当前页面
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The API setup above has already run when this duplicate page finishes.
            finish();
            return;
        }
        // 校验超级用户权限
        if (CollectionUtil.checkRootPathSu() || CollectionUtil.checkRootWhichSu()) {
            // Both root helpers are called again only to log their separate results; either one
            // being true is enough to close the page.
            ToastUtil.showToast(this, getString(R.string.devices_root));
            Logger2.debug("Utils.CheckRootPathSU() = " + CollectionUtil.checkRootPathSu());
            Logger2.debug("Utils.checkRootWhichSU() = " + CollectionUtil.checkRootWhichSu());
            finish();
            return;
        }
        // 校验签名
        if (StringUtils.isEqual("wisdom", "zjyd")) {
            if (!TextUtils.equals(CollectionUtil.getAppSignature(getApplicationContext()),
                    "308203f1308202d9a00302010202042d4519f4300d06092a864886f70d01010b05003081a8310b300906035504061302434e310f300d06035504080c06e6b599e6b19f310f300d06035504070c06e69dade5b79e31333031060355040a0c2ae4b8ade59bbde7a7bbe58aa8e9809ae4bfa1e99b86e59ba2e6b599e6b19fe69c89e99990e585ace58fb831333031060355040b0c2ae4b8ade59bbde7a7bbe58aa8e9809ae4bfa1e99b86e59ba2e6b599e6b19fe69c89e99990e585ace58fb8310d300b060355040313045a475944301e170d3138303732363038313534315a170d3433303732303038313534315a3081a8310b300906035504061302434e310f300d06035504080c06e6b599e6b19f310f300d06035504070c06e69dade5b79e31333031060355040a0c2ae4b8ade59bbde7a7bbe58aa8e9809ae4bfa1e99b86e59ba2e6b599e6b19fe69c89e99990e585ace58fb831333031060355040b0c2ae4b8ade59bbde7a7bbe58aa8e9809ae4bfa1e99b86e59ba2e6b599e6b19fe69c89e99990e585ace58fb8310d300b060355040313045a47594430820122300d06092a864886f70d01010105000382010f003082010a0282010100845e179a2997431fbbd86bd984b5d84cb5c674add081b0f9bc27ffb531667a160f0212065dd1fd9074cebffb71635efd4b0813b69073501875419366b950871886abbf4c370345b6d32b1e07f08e391792eced30d70b788f7d1d0d3bf178f2a698f53cf0f456b99cc0dc83dc793044fb0a92c9615f24a12bfec6c3427d21348da140bba8dbf042ae755a064f7a49f1e9967ec38665fb4a10ba6f7f981e6942eb2ad681e1926951b433fd0e004f57ff486e56d5c7c5a1641abb45fcf68b82cac71b24f1c6baade6137fea3242ed5b1e378f731ddb450f4d6755aaeafb4031c70ab80e1f4807611328afe9f18473fc283b1992524e679506c6e31eee3df5286f0d0203010001a321301f301d0603551d0e04160414d2b4192f3b1279e9ee725701de14d562b5c38f07300d06092a864886f70d01010b0500038201010050ecbf64f88e5e00b407e195366c2e89d21db957e41db12766bda23085c192ef7934223d4150f6bbb7e4a2e9d87d847f2266889d33b26e896918e8b84e448c01dea7b0477ad192e79921a925a6205df2f7a8f0bc290293e52cf3ba364c74ca1778e094d46df6e43c4bc4548908e5ddb7dbc4a9e204f5f2d153e1459c4ace8717f7609ec17996239dce48ad2fe9727243663663407b137e2124f6ad8bbdd86e008dd47cf961b321d268cf4a341e350ce38a3e5dd80bedce023bc9838b7b33f9cb3e0651df206d49f3e86121be539ba4035f6d6e206dc3dfa2503e1f20fa3a71c35f741f9eeae20f94cb9cd92597591d75ad3bee1d7e82130c11c6f4ec354170e0")) {
                ToastUtil.showToast(this, getString(R.string.signature_changed));
                finish();
                return;
            }
        } else if (StringUtils.isEqual("wisdom", "gzyd")) {
            if (!TextUtils.equals(CollectionUtil.getAppSignature(getApplicationContext()),
                    "308203b73082029fa003020102020431de2981300d06092a864886f70d01010b050030818a311530130603550406130c4368696e61204d6f62696c65311530130603550408130c4368696e61204d6f62696c65311530130603550407130c4368696e61204d6f62696c6531153013060355040a130c4368696e61204d6f62696c6531153013060355040b130c4368696e61204d6f62696c65311530130603550403130c4368696e61204d6f62696c653020170d3232303730353132323831345a180f32303732303632323132323831345a30818a311530130603550406130c4368696e61204d6f62696c65311530130603550408130c4368696e61204d6f62696c65311530130603550407130c4368696e61204d6f62696c6531153013060355040a130c4368696e61204d6f62696c6531153013060355040b130c4368696e61204d6f62696c65311530130603550403130c4368696e61204d6f62696c6530820122300d06092a864886f70d01010105000382010f003082010a0282010100856ca7e492f5310fe9dc5376f81a421e2ce140a0cecd75040dd7a077ebd7b08eac1c63025c38022ce5ceccca67d1902da26274df7508c7efb54281337ac49c609cae42cb865b7e27416981779f59b9d76e3de3c89071430d1c33d7abfd0425c95f066ab28c131cf311d4b9260974c1519afeb038c0dd7c468764c99df9a6d84ada3ec4a885a2676cc320cb99112b068dfd786248cb4545cf37395fe5baebf84e415a077e255c85ffe2e7e0ade1d9e462ff1be597cd72c46d494e6573ccbb1409d4591ff93a0e056f1b7dccb21d2a93a00eb2d4963394efcd7a42734611439162f7c6815acc04fd6991cf85aff76dbf6baa797b715ecef34902ec7c9a1d182f4b0203010001a321301f301d0603551d0e041604149944d1f9d937d041797d0e0020ee3b1743b3e390300d06092a864886f70d01010b050003820101004f2b6b7f4d3e85d313ca0debc2c622657021407e9261e6a9f49c288e7c4fbb30f3bf9f204f5784e3e028bf90aa98646fc70cd56988bfe32c49fe5e13f3838cc25a74a777a4c598b5d6458832ac7faccfdd761de19d3eea9d8a9227283562b85de7368b09bf6112ba6cf4afa751324781735a4d2e6a4b7a64977b0e6e79d55f377ab9eb60905d63bf21f4979f4bd2e489713efd3afea53a9d1746ef793229ba911706c82553fd536ff13d1c8085fc4d12d678479ff4a16d61e04268a06a6036d371ab3af3844980319eaf6487a58701abe965f96a02d670474a226443b572c0d2d503bf9d12157801fd20b6d91c711af1633c6258f4f6662505d72bcdf89631c1")) {
                ToastUtil.showToast(this, getString(R.string.signature_changed));
                finish();
                return;
            }
        } else if (StringUtils.isEqual("wisdom", "hljyd")) {
            if (!TextUtils.equals(CollectionUtil.getAppSignature(getApplicationContext()),
                    "308203b73082029fa003020102020407b56a71300d06092a864886f70d01010b050030818a311530130603550406130c4368696e61204d6f62696c65311530130603550408130c4368696e61204d6f62696c65311530130603550407130c4368696e61204d6f62696c6531153013060355040a130c4368696e61204d6f62696c6531153013060355040b130c4368696e61204d6f62696c65311530130603550403130c4368696e61204d6f62696c653020170d3231303930323037323335385a180f32313231303830393037323335385a30818a311530130603550406130c4368696e61204d6f62696c65311530130603550408130c4368696e61204d6f62696c65311530130603550407130c4368696e61204d6f62696c6531153013060355040a130c4368696e61204d6f62696c6531153013060355040b130c4368696e61204d6f62696c65311530130603550403130c4368696e61204d6f62696c6530820122300d06092a864886f70d01010105000382010f003082010a0282010100fbcec8eef0f6258b32487b67ddde80a628966ebc4fb72702872c9fec38c3002e0a610756cc5fdc166648b09aed62fd5c4f94cf1ab220ee8c9797b999ea3edaf404c81aa167f48b542535f3f2f9f229790def28d60034cce8d13db6b43f2b252acb9339a9a7cd138b37af2a1886da2114b30010b1728bbe470aed00e7fcb4e5d6adfd2dccdcae18ae06177eb57679e1987ab4b31f51f43139ff6944cea2618ab7eee9019c97174a7bf228fd395d5b36c70e369c635756f2f54d0515cb0a20955a13d3ff1ca56a77c98b9055eddfa9bda6a17de60149247d0dad3545e3a60d9f1c75fc3f215803a8b098dd2674a3bef9654337ead70ff2393abd146d177e63a59d0203010001a321301f301d0603551d0e0416041451a06971bee7973c3a08a2b8c5f78d759d91d8f9300d06092a864886f70d01010b05000382010100e682481989bd08ece4bf0a8342436c271981c4b4b17365a4fea9aa775575638e6d9486f5f4863dc780d3e7bbd2c28bae7cdd6796ad0d3ac6d770f0f77c7057b94f2a0a6ef2c37a88e7251546534945c48f67b4c18256e8ed81ef50aa22c6f2ad4cb7a31034e185e16489b999b344b7fddb4abba78993245e6d035fda45214d813927bbf66c3a9d016374aa06a4e6fac69044358f8e7c294cfc454aaeb6cf69e3f5e4e45056c31b482603e7b54769a1e639eb325f46aed4515e1d837652435db22bbd43acf1660ee2fca5ef5b4bcbff3c2ca4d2e71f8e81f599036876c79a8d500fc9f9cd2e75c8db9be905513563b5a14df64ac48f5586f5575158d9b582a3db")) {
                ToastUtil.showToast(this, getString(R.string.signature_changed));
                finish();
                return;
            }
        } else if (StringUtils.isEqual("wisdom", "wisdom")) {
            if (!TextUtils.equals(CollectionUtil.getAppSignature(getApplicationContext()),
                    "308203b73082029fa003020102020431de2981300d06092a864886f70d01010b050030818a311530130603550406130c4368696e61204d6f62696c65311530130603550408130c4368696e61204d6f62696c65311530130603550407130c4368696e61204d6f62696c6531153013060355040a130c4368696e61204d6f62696c6531153013060355040b130c4368696e61204d6f62696c65311530130603550403130c4368696e61204d6f62696c653020170d3232303730353132323831345a180f32303732303632323132323831345a30818a311530130603550406130c4368696e61204d6f62696c65311530130603550408130c4368696e61204d6f62696c65311530130603550407130c4368696e61204d6f62696c6531153013060355040a130c4368696e61204d6f62696c6531153013060355040b130c4368696e61204d6f62696c65311530130603550403130c4368696e61204d6f62696c6530820122300d06092a864886f70d01010105000382010f003082010a0282010100856ca7e492f5310fe9dc5376f81a421e2ce140a0cecd75040dd7a077ebd7b08eac1c63025c38022ce5ceccca67d1902da26274df7508c7efb54281337ac49c609cae42cb865b7e27416981779f59b9d76e3de3c89071430d1c33d7abfd0425c95f066ab28c131cf311d4b9260974c1519afeb038c0dd7c468764c99df9a6d84ada3ec4a885a2676cc320cb99112b068dfd786248cb4545cf37395fe5baebf84e415a077e255c85ffe2e7e0ade1d9e462ff1be597cd72c46d494e6573ccbb1409d4591ff93a0e056f1b7dccb21d2a93a00eb2d4963394efcd7a42734611439162f7c6815acc04fd6991cf85aff76dbf6baa797b715ecef34902ec7c9a1d182f4b0203010001a321301f301d0603551d0e041604149944d1f9d937d041797d0e0020ee3b1743b3e390300d06092a864886f70d01010b050003820101004f2b6b7f4d3e85d313ca0debc2c622657021407e9261e6a9f49c288e7c4fbb30f3bf9f204f5784e3e028bf90aa98646fc70cd56988bfe32c49fe5e13f3838cc25a74a777a4c598b5d6458832ac7faccfdd761de19d3eea9d8a9227283562b85de7368b09bf6112ba6cf4afa751324781735a4d2e6a4b7a64977b0e6e79d55f377ab9eb60905d63bf21f4979f4bd2e489713efd3afea53a9d1746ef793229ba911706c82553fd536ff13d1c8085fc4d12d678479ff4a16d61e04268a06a6036d371ab3af3844980319eaf6487a58701abe965f96a02d670474a226443b572c0d2d503bf9d12157801fd20b6d91c711af1633c6258f4f6662505d72bcdf89631c1")) {
                ToastUtil.showToast(this, getString(R.string.signature_changed));
                finish();
                return;
            }
        } else {
            if (!TextUtils.equals(CollectionUtil.getAppSignature(getApplicationContext()),
                    "308203553082023da003020102020440269186300d06092a864886f70d01010b0500305a310b3009060355040613023836310b3009060355040813026a73310b3009060355040713026e6a310f300d060355040a1306616c6c63616d310f300d060355040b1306616c6c63616d310f300d06035504031306616c6c63616d3020170d3135313232333038343833315a180f32313135313132393038343833315a305a310b3009060355040613023836310b3009060355040813026a73310b3009060355040713026e6a310f300d060355040a1306616c6c63616d310f300d060355040b1306616c6c63616d310f300d06035504031306616c6c63616d30820122300d06092a864886f70d01010105000382010f003082010a0282010100bc0eb30b4f81d8096f0d14f3ebe86fed2082f807f1540878bdccb1d674a0564c68a5d430864417f10cb5b34d0d8d65d4f597c109737dfd2a19eebfa222c24b60d47dc1c3d1ecd23eaadb5dbee283310d0387f16563f0ff4e5d81702d26ea9e7bae5a9d4ee83e89e2945baa56236463bc75c1a149b8c282713aef0a8bc3f210ce9dad896e0ec3a06aded432bf964154fc4d025aa33c883bac57702dd5631ef1a23fbbdcb10e56e4aac4ec33acb9743d36577d5563bc3bad1b3ea9e87b63b3a0f99254a661cb347031f7907fa3a18e6b176ee97b2975e578c4c143518d4c9265e2baedc6b5b314fe5b6d79e642ded14211112ea7981667c0d6e8bd0b696cecbc5b0203010001a321301f301d0603551d0e04160414cc4867e687a6fe76005828205be8158d284b4c1b300d06092a864886f70d01010b050003820101004061ed90e242883a9626ee35b090167d8295fbe314cb0926a6d013c9c8fd580d523986dea7461e01627c1f17f7aa822d1fb19bd2daeb62cd32a4f820ea7382d242d9b529b6f00ece424bc1ce127f4152000b3727e9c1cb3d98b0c5f5ddafd6f9ab59172480aa25b23006925b316178468fc0d8f31635821c6c7f4765342c1fffdde632c67e75d866f0bc3ef0f7a7fec86055b4b661c6b4d83292d0acdc0be44a73b649a538c207dd7114600ba7f6f6bb08470c3e9436ce7d3690ddd81aed329b83cd6c97e4e37809197c2bf90e11bb268f7eddaa65a29d7da897309eb483baa502e65848051e9274e0789eef2d9a268a5bba0d5cb71f009496e19d0b7f16f6e4")) {
                ToastUtil.showToast(this, getString(R.string.signature_changed));
                finish();
                return;
            }
        }
        // Unlike the checks above, this one does not return: setup goes on under the dialog, and
        // only confirming it finishes the page.
        if (CollectionUtil.isHookDevice(this)) {
            showDialogRes(R.string.devices_hook, new DialogActionListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    finish();
                }

                @Override
                public void onCancel(Dialog dialog) {

                }
            });
        }
        // FLAG_SECURE stops screenshots and screen recording of the credential form and blanks it
        // in the recents view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_login_jscmcc_login);

        // 清空分组content
        AppPreferences.getInstance().putEncryptedString("device_list_show_group", "");

        enterMediaMode();

        setBackButtonHidden(true);
        setTitleAlpha(0.0f, true);

        // Registers this page class with the activity tracker.
        activityTracker.addActivity(JscmccLoginActivity.class);

        // 初始化账户列表
        loadAccounts();

        initViews2();

        // 第一次启动提示用户协议
        if (!TextUtils.equals(AppPreferences.getInstance().getEncryptedString("check_privacy_string", ""),
                AppInfo.getVersionName())) {
            // 用户协议弹窗
            privacyDialog = new WarmPromptDialog(this);
            // Consumes the back key, both down and up events, so the dialog can only be closed
            // through its own buttons.
            privacyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            // The name watcher, push check and player setup wait for consent on this path, so a
            // prefilled password is not cleared by the watcher.
            privacyDialog.setListener(new WarmPromptDialog.Listener() {
                @Override
                public void onConfirm() {
                    // 打开名称的输入框，并加载验证码在登录界面数据；
                    setNameWatcherEnabled(true);


                    privacyDialog.dismiss();
                    checkGetuiPermission();
                    AppPreferences.getInstance().putEncryptedString("check_privacy_string", AppInfo.getVersionName());

                    clearCache();

                    loadVerificationCode();


                    initPlayer();
                }

                @Override
                public void onCancel() {
                    // Behaviour depends on the dialog's own isAgreed flag: when it is set,
                    // cancelling kills the process; otherwise the dialog shows its second prompt
                    // and stays up.
                    if (privacyDialog.isAgreed()) {
                        // 退出应用
                        System.exit(0);
                    } else {
                        privacyDialog.showAgainPrompt();
                    }
                }
            });
            privacyDialog.show();

        } else {
            // Consent is already recorded for this version, so the watcher, push check and player
            // start at once. The captcha is still loaded by onResume, which follows onCreate.
            setNameWatcherEnabled(true);
            checkGetuiPermission();

            initPlayer();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds views and listeners; nameInput and passwordInput are filled before
     * setNameWatcherEnabled(true) runs, so the prefilled password survives.
     */
    private void initViews2() {
        accountListView = (MyNestedListView) findViewById(R.id.account_list_new);
        // 获取账户列表
        accountCardView = (CardView) findViewById(R.id.account_cardView);
        // Raises the account card above its siblings so the open drop-down draws over the input
        // rows.
        accountCardView.bringToFront();
        // accountList is never null here, because loadAccounts replaces a missing list with an
        // empty one.
        accountAdapter = new NewAccountAdapter(this, accountList);
        accountListView.setAdapter(accountAdapter);

        nameInput = (EditText) findViewById(R.id.ev_name);
        passwordInput = (EditText) findViewById(R.id.ev_pw);
        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
        advancedSettingsView = (TextView) findViewById(R.id.tv_advanced_settings);
        agreeCheckbox = (ImageView) findViewById(R.id.activity_login_cb_user_agree);
        agreementText = (TextView) findViewById(R.id.activity_login_tv_user_agree);
        verifyCodeInput = (EditText) findViewById(R.id.et_verification_code);
        verifyCodeImage = (ImageView) findViewById(R.id.iv_verification_code);
        changeVerifyButton = (TextView) findViewById(R.id.tv_change_one);

        agreeLayout = (LinearLayout) findViewById(R.id.ll_login_agree1);

        // Installs the bullet mask defined below instead of the platform's default password dots.
        passwordInput.setTransformationMethod(new PasswordMask());
        userNameIcon = (ImageView) findViewById(R.id.iv_user_name);
        passwordIcon = (ImageView) findViewById(R.id.iv_user_password);
        smsCodeIcon = (ImageView) findViewById(R.id.iv_sms_code);

        // With no saved accounts, a blank UserInfo fills both fields; otherwise the entry flagged
        // as last login is used, or a blank one if none is flagged.
        UserInfo lastLoginUser = new UserInfo();
        if (accountAdapter.getCount() > 0) {
            lastLoginUser = getLastLoginUser();
        }
        nameInput.setText(lastLoginUser.getName());
        passwordInput.setText(lastLoginUser.getPassword());
        // 展开图标
        expandIcon = (ImageView) findViewById(R.id.account_expand);
        // 展开区域
        expandLayout = (LinearLayout) findViewById(R.id.ll_expand);

        // 列表监听
        accountListView.setOnItemClickListener(this);
        accountAdapter.setDeleteListener(this);

        // 注册监听
        expandLayout.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        // Forgot password opens SMS verification with the password-reset API path as its extra.
        forgetPasswordView.setOnClickListener(v -> {
            Intent intent = new Intent(this, SmsVerifyActivity.class);
            intent.putExtra("API", "/uas/v1/api/udc/management/passwd/reset");
            intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            startActivity(intent);
        });
        advancedSettingsView.setOnClickListener(
                v -> PlaceHolderActivity.launchFragment(AdvancedSettingsFragment.class));

        // 点击空白处隐藏软键盘
        findViewById(R.id.content_view_root).setOnTouchListener((v, event) -> {
            hideSoftInput();
            return false;
        });

        // 刷新验证码
        changeVerifyButton.setOnClickListener(v -> loadVerificationCode());

        // 设置协议文本
        setAgreementText();

        // Each input's leading icon is highlighted only while that input has focus.
        nameInput.setOnFocusChangeListener((v, hasFocus) -> userNameIcon.setSelected(hasFocus));
        passwordInput.setOnFocusChangeListener(
                (v, hasFocus) -> passwordIcon.setSelected(hasFocus));
        verifyCodeInput.setOnFocusChangeListener(
                (v, hasFocus) -> smsCodeIcon.setSelected(hasFocus));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 登录
            case R.id.btn_login:
                // 用户是否勾选过协议
                if (!agreeCheckbox.isSelected() && agreeCheckbox.getVisibility() == View.VISIBLE) {
                    ToastUtil.showToastResource(this, R.string.login_no_check_toast);
                    return;
                }
                hideSoftInput();
                doLogin();
                break;
            case R.id.ll_expand:
                // 展开
                if (CollectionUtil.size(accountList) != 0) {
                    expandIcon.setImageResource(accountCardView.isShown()
                            ? R.drawable.svg_indicator_down : R.drawable.svg_indicator_up);
                }
                toggleAccountList();
                break;
            case R.id.ll_login_agree1:
                agreeCheckbox.setSelected(!agreeCheckbox.isSelected());
                break;
            default:
                break;
        }
    }

    /**
     * 践行登录操作
     */
    private void doLogin() {
        // Always passes true, so missing fields show toasts and the captcha field is required.
        login(true);
    }

    /**
     * 设置用户名监听器状态
     *
     * @param enabled
     */
    private void setNameWatcherEnabled(boolean enabled) {
        // Callers pair each disable with an enable: fillAccount brackets its writes, and setup
        // enables the watcher once, so only one registration stays on the field.
        if (!enabled) {
            nameInput.removeTextChangedListener(nameWatcher);
        } else {
            nameInput.addTextChangedListener(nameWatcher);
        }
    }

    /*
     * 展开或折叠账户列表
     */
    private void toggleAccountList() {
        // Sizes the list to one dp_32 row per account, capped at dp_150, then shows or hides it.
        // Example: if dp_32 is 96 px and dp_150 is 450 px, 3 accounts give 288 px, and 6 accounts
        // give 576 px, capped to 450 px.
        if (accountList.isEmpty()) {
            return;
        }

        // 根据账户列表数量，计算列表高度
        int accountTextHeight = (int) getResources().getDimension(R.dimen.dp_32);
        int listHeight = (accountTextHeight * accountList.size()) > ((int) getResources()
                .getDimension(R.dimen.dp_150))
                        ? (int) getResources().getDimension(R.dimen.dp_150)
                        : (accountTextHeight * accountList.size());
        ViewGroup.LayoutParams params = accountListView.getLayoutParams();
        params.height = listHeight;
        accountListView.setLayoutParams(params);

        hideSoftInput();
        // 更新数据
        if (accountCardView.isShown()) {
            // A hide with animation keeps the card visible until its animation ends.
            hideAccountList(true);
        } else {
            showAccountList();
        }
        // Tells the adapter which name is in the field so it can mark that row as current.
        accountAdapter.setSelectedName(nameInput.getText().toString());
        accountAdapter.notifyDataSetChanged();

    }

    /**
     * Returns a view of the password text in which every character reads as a bullet.
     */
    public class PasswordMask extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordMask.MaskedSequence(source);
        }

        private class MaskedSequence implements CharSequence {
            private CharSequence source;


            public MaskedSequence(CharSequence source) {
                this.source = source;
            }

            @Override
            public char charAt(int index) {
                return '•'; // 这里可以设置自定义的密码替代符
            }

            @Override
            public int length() {
                return source.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return source.subSequence(start, end);
            }
        }
    }

    /**
     * Returns the first account flagged as last login; if none is flagged, it logs a warning and
     * returns a blank UserInfo.
     */
    private UserInfo getLastLoginUser() {
        for (UserInfo user : accountList) {
            if (user.isLastLogin()) {
                return user;
            }
        }
        Logger2.warn("user list:", "there is no last login user.");
        return new UserInfo();
    }

    /**
     * Reads the JSON account record stored under the session manager's user-info key. If the
     * record is missing or its JSON is malformed, the list stays null and is replaced by an empty
     * one. Entries with an empty name are dropped, and the result is published to SessionManager.
     */
    private void loadAccounts() {
        JsonCacheRecord cacheRecord = null;
        try {
            //读取本地保存的用户列表，并显示出来
            cacheRecord = JsonCacheRecord.queryById(SessionManager.getInstance().getUserInfoKey());
            if (cacheRecord != null) {
                accountList = AlarmList2.parseList(UserInfo.class,
                        new JSONArray(cacheRecord.getInfoContent()));
                // On the first call from onCreate the adapter does not exist yet, so this step is
                // skipped.
                if (accountAdapter != null) {
                    accountAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            System.out.println("exception =" + e.toString());
        }

        if (accountList == null) {
            accountList = new ArrayList<>();
        }
        if(accountList.size()>0) {
            // Blank entries are gathered first and removed in a second loop, because removing
            // items while the for-each loop runs over the list would throw
            // ConcurrentModificationException.
            List<UserInfo> nullAccountList = new ArrayList<>();
            for (UserInfo userInfo : accountList) {
                if (TextUtils.isEmpty(userInfo.getName())) {
                    nullAccountList.add(userInfo);
                }
            }
            for (UserInfo userInfo : nullAccountList) {
                accountList.remove(userInfo);
            }
        }


        SessionManager.getInstance().setUserList(accountList);
    }

    /**
     * Runs only once the privacy dialog is accepted; it delegates to AppInfo.recordUsageAgreement.
     */
    private void clearCache() {
        AppInfo.recordUsageAgreement();
    }

    /**
     * Two stored flags drive this. check_getui true means a storage-permission request whose grant
     * starts push. Otherwise, init_getui false shows the prompt dialog. Confirm and grant set both
     * flags true; a denial sets neither, so the prompt returns next time. Cancel sets init_getui
     * true and check_getui false, after which neither branch runs again.
     */
    private void checkGetuiPermission() {
        if (AppPreferences.getInstance().getBoolean("check_getui", false)) {
            // 申请存储权限
            PermissionUtils.requestPermissions("", this, new PermissionCallback() {
                @Override
                public void onRequesting() {
                }

                @Override
                public void onGranted() {
                    GetuiHelper.getInstance().initPush(JscmccLoginActivity.this);
                }

                @Override
                public void onDenied() {
                }
            }, "android.permission.MANAGE_EXTERNAL_STORAGE");
        } else if (!AppPreferences.getInstance().getBoolean("init_getui", false)) {
            getuiDialog = new GetuiPromptDialog(this).setCallback(new GetuiPromptDialog.Callback() {
                @Override
                public void onConfirm() {
                    PermissionUtils.requestPermissions("", JscmccLoginActivity.this,
                            new PermissionCallback() {
                                @Override
                                public void onRequesting() {
                                }

                                @Override
                                public void onGranted() {
                                    AppPreferences.getInstance().putBoolean("init_getui", true);
                                    AppPreferences.getInstance().putBoolean("check_getui", true);
                                    GetuiHelper.getInstance().initPush(JscmccLoginActivity.this);
                                    getuiDialog.dismiss();
                                }

                                @Override
                                public void onDenied() {
                                    getuiDialog.dismiss();
                                }
                            }, "android.permission.MANAGE_EXTERNAL_STORAGE");
                }

                @Override
                public void onCancel() {
                    AppPreferences.getInstance().putBoolean("init_getui", true);
                    AppPreferences.getInstance().putBoolean("check_getui", false);
                    getuiDialog.dismiss();
                }
            });
            getuiDialog.show();

        }
    }

    /*
     * 显示列表
     */
    private void showAccountList() {
        // Returns early when the card is already visible, so the show animation never restarts on
        // an open list.
        if (accountCardView.isShown()) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.account_list_show);
        accountCardView.startAnimation(animation);
        accountCardView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置用户协议文本
     */
    private void setAgreementText() {
        // Builds the HTML from the prefix text plus two anchors whose targets and labels come from
        // string resources. Html.fromHtml turns each anchor into a URLSpan.
        final String clickHtml = getString(R.string.login_check_agree_jscmcc);

        final String contactAgreeHtml =
                "<a href=\"" + getString(R.string.user_agree) + "\">"
                        + getString(R.string.login_user_agreement) + "</a>"
                        + getString(R.string.login_user_agreement_and) + "<a href=\""
                        + getString(R.string.user_privacy) + "\">"
                        + getString(R.string.privacy_agreement) + "</a>";

        final String clickUrl = clickHtml + contactAgreeHtml;
        // The movement method is set before setText, so TextView stores the text as Spannable;
        // makeLinksClickable relies on that for its instanceof check.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        Spanned sp = Html.fromHtml(clickUrl);
        agreementText.setText(sp);

        // 设置协议支持点击
        makeLinksClickable();
    }

    /**
     * Copies the text, removes every span, then puts a LinkSpan over each former URLSpan range.
     * Link taps then open the in-app page instead of the default URL handler.
     */
    private void makeLinksClickable() {
        CharSequence text = agreementText.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) agreementText.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            // should clear old spans
            for (URLSpan span : urls) {
                style.setSpan(new LinkSpan(span.getURL()), sp.getSpanStart(span),
                        sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.agreementText.setText(style);
        }
    }

    /**
     * 隐藏账户列表 动画key
     *
     * @param animated 是否使用动画操作
     */
    private void hideAccountList(boolean animated) {
        // The non-animated path hides at once; onItemDelete uses it when the last account is
        // removed.
        if (!accountCardView.isShown()) {
            return;
        }
        // 设置不使用动画
        if (!animated) {
            accountCardView.setVisibility(View.GONE);
            return;
        }

        // 开启隐藏动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.account_list_hide);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only when the animation ends, so isShown stays true until
                // then.
                accountCardView.setVisibility(View.GONE);
                expandIcon.setImageResource(R.drawable.svg_indicator_down);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        accountCardView.startAnimation(animation);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions index straight into accountList, because the adapter was built from that
        // list.
        UserInfo userInfo = accountList.get(position);
        fillAccount(userInfo);
        hideAccountList(true);
    }

    @Override
    public void onItemDelete(int position) {
        // 删除对应账户
        UserInfo userInfo = accountList.get(position);
        accountList.remove(position);
        JsonCacheRecord cacheRecord = new JsonCacheRecord(
                SessionManager.getInstance().getUserInfoKey(),
                AlarmList2.toJsonArray(accountList).toString());
        cacheRecord.save();

        if (accountList.isEmpty()) {
            fillAccount(null);
            hideAccountList(false);
        }
        // 删除的是当前账户，刷新页面
        else if (nameInput.getText().toString().equals(userInfo.getName())) {
            UserInfo info = accountList.get(0);
            fillAccount(info);
            accountAdapter.setSelectedName(info.getName());
        }
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * 填充选择的用户到名称、密码输入框
     *
     * @param accountInfo
     */
    private void fillAccount(UserInfo accountInfo) {
        // A null argument clears both fields with the watcher still attached, so clearing the name
        // also clears the password.
        if (accountInfo == null) {
            nameInput.setText("");
            passwordInput.setText("");
            return;
        }

        // The watcher is detached so that setting the name does not wipe the password written on
        // the next line.
        setNameWatcherEnabled(false);
        nameInput.setText(accountInfo.getName());
        passwordInput.setText(accountInfo.getPassword());
        setNameWatcherEnabled(true);
    }

    private class LinkSpan extends ClickableSpan {

        private String url;

        public LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // Uses the visible link text as the page title and opens the span's URL through
            // WebContentActivity.
            TextView tv = (TextView) widget;
            Spanned spanned = (Spanned) tv.getText();
            final String clickAgree = spanned
                    .subSequence(spanned.getSpanStart(this), spanned.getSpanEnd(this)).toString();
            WebContentActivity.openLink(clickAgree, url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            super.updateDrawState(ds);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Waits 2 s on a network thread, then checks on the UI thread. The toast appears unless
        // onStop already showed it, the page is finishing, or the top activity is one of this
        // page's own destinations. Example: on Home, onStop shows the toast and sets the flag, so
        // the delayed check stays silent.
        AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!backgroundToastShown && !isFinishing() && !(ActivityStack.getInstance()
                                .getTopActivity() instanceof SmsVerifyActivity)
                                && !(ActivityStack.getInstance()
                                        .getTopActivity() instanceof PlaceHolderActivity)
                                && !(ActivityStack.getInstance()
                                        .getTopActivity() instanceof WebContentActivity)) {
                            Toast.makeText(JscmccLoginActivity.this, getString(R.string.app_name)
                                    + " "
                                    + getString(R.string.common_enter_background),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the flag allows the next leave to warn again; the captcha is reloaded on every
        // return to the page.
        backgroundToastShown = false;

        loadVerificationCode();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving to the SMS verification, placeholder or web-content page does not count as going
        // to the background.
        if (!isFinishing() && !(ActivityStack.getInstance()
                .getTopActivity() instanceof SmsVerifyActivity)
                && !(ActivityStack.getInstance()
                        .getTopActivity() instanceof PlaceHolderActivity)
                && !(ActivityStack.getInstance()
                        .getTopActivity() instanceof WebContentActivity)) {
            backgroundToastShown = true;
            Toast.makeText(this,
                    getString(R.string.app_name) + " "
                            + getString(R.string.common_enter_background),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 加载验证码
     */
    private void loadVerificationCode() {
        // Builds the captcha path from the login path. "/uas/v1/api/user/login".split("api") gives
        // ["/uas/v1/", "/user/login"], and prefixing "/api" to the last part gives
        // "/api/user/login".
        GetVerificationApi getVerificationApi = new GetVerificationApi();
        String[] apiParts = "/uas/v1/api/user/login".split("api");
        getVerificationApi.setApi("/api" + apiParts[apiParts.length - 1]);
        BelvilorApi.getInstance().getVerification(this, getVerificationApi,
                new ApiCallback<VerificationBean>() {
                    @Override
                    public void onSucceed(VerificationBean bean) {
                        // A result code that is missing or not "0" is an error; it is reported
                        // only when present. Integer.valueOf throws if the code is not numeric.
                        if (TextUtils.isEmpty(bean.getResultCode())
                                || !bean.getResultCode().equals("0")) {
                            if (!TextUtils.isEmpty(bean.getResultCode())) {
                                reportErrorCode(Integer.valueOf(bean.getResultCode()));
                            }
                        } else if (bean != null && !TextUtils.isEmpty(bean.getCaptchaData())) {
                            String base64Image = bean.getCaptchaData();
                            showCaptcha(base64Image);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        reportException(e);
                    }

                    @Override
                    public void onStart(okhttp3.Call call) {
                        ApiCallbackHelper.notifyStart(this, call);
                    }

                    @Override
                    public void onFinish(okhttp3.Call call) {
                        ApiCallbackHelper.notifyFinish(this, call);
                    }
                });
    }

    /**
     * 设置验证码
     *
     * @param base64Image
     */
    private void showCaptcha(String base64Image) {
        // Expects a data URI such as "data:image/png;base64,AAAA" and decodes the part after the
        // first comma. With no comma, the index error is caught and logged and the old image
        // stays. Bytes that BitmapFactory cannot decode give null, which clears the image.
        try {
            // 分割字符串，获取真正的 Base64 编码
            String base64Data = base64Image.split(",")[1];

            // 解码 Base64 数据并转换为字节数组
            byte[] imageData = Base64.decode(base64Data, Base64.DEFAULT);

            // 将字节数组转换为 Bitmap 图片
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

            // 将 Bitmap 图片设置到 ImageView 中显示
            verifyCodeImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            System.out.println("exception =" + e.toString());
        }

    }

    /**
     * 登录完成处理
     */
    public void onLoginComplete() {
        // The auth mode switches first, so the permission request below already runs with the
        // post-login setting.
        HttpConfig config =
                new HttpConfig.Builder().httpAuthentication(2)
                        .build();
        BelvilorApi.getInstance().updateConfig(config);

        saveAccounts();

        // 获取权限列表
        fetchUserPermissions();
    }

    /**
     * Loads the native player libraries and starts the player with this app's external "Caches"
     * directory, then asks once for update information before login.
     */
    public void initPlayer() {
        AllPlayerJni.loadLibrariesOnce(null, MyApplication.getInstance());
        AllPlayerJni.init(this.getExternalFilesDir("Caches").getAbsolutePath(), 7);

        // 登录前，查询一次
        new AppUpdate().getAppUpdateInfoBeforeLogin();
    }


    /**
     * 保存用户列表
     */
    private void saveAccounts() {
        // 更新账户列表中而账户名称
        UserInfo existInfo = null;
        // Clears the last-login flag on every entry and remembers the entry whose name matches the
        // settings store. Example: [A*, B] and a login as A gives [B, A*], where the fresh A is
        // appended with the flag set. If two entries share a name, only the later match is
        // removed.
        for (int i = 0; i < CollectionUtil.size(accountList); i++) {
            UserInfo userInfo = accountList.get(i);
            userInfo.setLastLogin(false);
            if (StringUtils.isEqual(userInfo.getName(), AppInfo.getSettingsStore().getName())) {
                existInfo = userInfo;
            }
        }

        if (existInfo != null) {
            accountList.remove(existInfo);
        }
        AppInfo.getSettingsStore().setLastLogin(true);
        accountList.add(AppInfo.getSettingsStore());
        JsonCacheRecord cacheRecord = new JsonCacheRecord(
                SessionManager.getInstance().getUserInfoKey(),
                AlarmList2.toJsonArray(accountList).toString());
        cacheRecord.save();
    }

    /**
     * 获取用户权限列表
     */
    private void fetchUserPermissions() {
        // On success it stores the permission codes and opens the main page; a server error shows
        // its code and message. A null response does nothing, and the page stays.
        BelvilorApi.getInstance().getUserPermission(this, new UserPermissionCodeApi(),
                new ApiCallback<UserPermissionListResponse>() {
                    @Override
                    public void onSucceed(UserPermissionListResponse response) {
                        if (response != null) {
                            String errCode = response.getResultCode();
                            String errMsg = response.getResultDesc();
                            if (response.isSuccess()) {
                                AppInfo.setPermissionCodes(response.getPermList());
                                gotoMain();
                            } else {
                                MessageHelper.showMessage(errCode, errMsg);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        reportException(e);
                    }

                    @Override
                    public void onStart(okhttp3.Call call) {
                        ApiCallbackHelper.notifyStart(this, call);
                    }

                    @Override
                    public void onFinish(okhttp3.Call call) {
                        ApiCallbackHelper.notifyFinish(this, call);
                    }
                });
    }

    /*
     * 进入主页
     */
    private void gotoMain() {
        // Copies the launch intent's extras and action onto the MainActivity intent, then finishes
        // so Back does not return to login.
        Intent intent = new Intent();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.setAction(getIntent().getAction());
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void setEnglishLocale() {
        // 设置语言为英语
        Locale locale = Locale.ENGLISH;
        Locale.setDefault(locale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Name and password are trimmed; the captcha is not. The API client is set up again from
     * AppConfig, so a server address or port changed after onCreate applies to this attempt.
     */
    public void login(boolean login_subscribe) {
        accountName = nameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        verifyCode = verifyCodeInput.getText().toString();
        if (!checkInput(login_subscribe)) {
            return;
        }

        String sPort = AppConfig.getInstance().getPort();
        if (StringUtils.isEmpty(sPort)) {
            BelvilorApi.getInstance().init(this, AppConfig.getInstance().getServerAddress(),
                    Integer.valueOf("10002"), MyApplication.getApiEventListener());
        } else {
            BelvilorApi.getInstance().init(this, AppConfig.getInstance().getServerAddress(),
                    Integer.valueOf(sPort), MyApplication.getApiEventListener());
        }

        // The typed name serves as both name and user id until saveLoginInfo overwrites them with
        // the server's values.
        final UserInfo userInfo = new UserInfo();
        userInfo.setName(accountName);
        userInfo.setUserId(accountName);
        userInfo.setPassword(password);
        AppInfo.setSettingsStore(userInfo);
        try {
            // A failure here is only logged; the login request is still sent.
            BelvilorApi.getInstance().updateUserAuth(accountName, password);
        } catch (Exception e) {
            Logger2.error(e);
        }

        requestLogin();
    }

    /**
     * Reloads the captcha, closes the loading dialog and reports the exception.
     */
    private void onLoginFailed(Exception e) {
        // 刷新验证码
        loadVerificationCode();
        dismissLoadingDialog();
        reportException(e);
    }

    private void requestLogin() {
        // The loading dialog stays up until handleLoginResult or onLoginFailed closes it.
        showLoadingRes(R.string.common_requesting);

        UserLoginApi api = new UserLoginApi();
        // Sends the push client id together with the typed captcha. This callback passes false, so
        // the name kept after login is the typed one.
        api.setCid(GetuiHelper.getInstance().getClientId());
        api.setVerifCode(verifyCode);
        BelvilorApi.getInstance().userLogin(this, api, new ApiCallback<UserLogin>() {
            @Override
            public void onSucceed(UserLogin data) {
                handleLoginResult(data, false);
            }

            @Override
            public void onFail(Exception e) {
                onLoginFailed(e);
            }

            @Override
            public void onStart(okhttp3.Call call) {
                ApiCallbackHelper.notifyStart(this, call);
            }

            @Override
            public void onFinish(okhttp3.Call call) {
                ApiCallbackHelper.notifyFinish(this, call);
            }
        });
    }

    static class LoginCallback implements ApiCallback<UserLogin> {

        final JscmccLoginActivity activity;

        LoginCallback(JscmccLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSucceed(UserLogin data) {
            activity.handleLoginResult(data, true);
        }

        @Override
        public void onFail(Exception e) {
            activity.onLoginFailed(e);
        }

        @Override
        public void onStart(okhttp3.Call call) {
            ApiCallbackHelper.notifyStart(this, call);
        }

        @Override
        public void onFinish(okhttp3.Call call) {
            ApiCallbackHelper.notifyFinish(this, call);
        }
    }

    /**
     * 检测用户信息填写情况
     *
     * @param showErrorTip
     * @return
     */
    private boolean checkInput(boolean showErrorTip) {
        // Checks name, then password, then captcha, and focuses the first empty field with the
        // keyboard shown. With showErrorTip false, no toast appears and an empty captcha is
        // accepted.
        if (StringUtils.isEmpty(accountName)) {
            if (showErrorTip) {
                ToastUtil.showToastResource(this, R.string.login_input_account_hint);
            }
            nameInput.requestFocus();
            showSoftInput(nameInput);
            return false;
        }

        if (StringUtils.isEmpty(password)) {
            if (showErrorTip) {
                ToastUtil.showToastResource(this, R.string.login_input_password_hint);
            }
            passwordInput.requestFocus();
            showSoftInput(passwordInput);
            return false;
        }
        if (showErrorTip && StringUtils.isEmpty(verifyCode)) {
            ToastUtil.showToastResource(this, R.string.login_input_verify_hint);
            verifyCodeInput.requestFocus();
            showSoftInput(verifyCodeInput);
            return false;
        }

        return true;
    }


    /**
     * 密码登录回调接口
     *
     * @param login
     * @param isEncryptName 是否加密名称
     */
    private void handleLoginResult(UserLogin login, boolean isEncryptName) {
        // Only result code "0" counts as success. For any other code the captcha is reloaded. A
        // server description is shown first if present; otherwise the listed codes go to
        // reportErrorCode, and the rest get a generic toast. Example: code "200002" with an empty
        // description goes to reportErrorCode(200002). A non-numeric code makes Integer.valueOf
        // throw.
        dismissLoadingDialog();
        if (TextUtils.isEmpty(login.getResultCode()) || !login.getResultCode().equals("0")) {
            // 刷新验证码
            loadVerificationCode();
            if (!StringUtils.isEmpty(login.getResultDesc())) {
                ToastUtil.showToast(this, login.getResultDesc());
                return;
            }
            if (!StringUtils.isEmpty(login.getResultCode())) {
                int errCode = Integer.valueOf(login.getResultCode());
                switch (errCode) {
                case 401:
                case 200001:
                case 200002:
                case 200003:
                case 200011:
                case 200012:
                case 200013:
                case 200004:
                case 200005:
                    reportErrorCode(errCode);
                    return;
                default:
                    break;
                }
            }
            ToastUtil.showToastResource(this, R.string.error_login_common_tip);
            return;
        }
        saveLoginInfo(login, isEncryptName);
    }

    /**
     * 存储登录信息
     *
     * @param login
     * @param isEncryptName 是否加密用户名
     */
    private void saveLoginInfo(UserLogin login, boolean isEncryptName) {
        // Copies response fields into the settings-store UserInfo: password-left days go through
        // setUserType, and the heartbeat interval goes through setUserLevel. The access and
        // refresh tokens are stored before any profile field.
        if (login != null) {
            if (login.getAccountStatus() != null) {
                // 密码剩余天数
                UserLogin.AccountStatusBean statusBean = login.getAccountStatus();
                AppInfo.getSettingsStore().setUserType(statusBean.getPwdLeftDays());
                AppInfo.setAccountStatus(statusBean);
            }

            // 心跳间隔
            AppInfo.getSettingsStore().setUserLevel(login.getHeartBeatInterval());
            HttpStringUtil.setAccessToken(login.getAccessToken());
            HttpStringUtil.setRefreshToken(login.getRefreshToken());

            if (login.getUserInfo() != null) {
                UserLogin.UserInfoBean userInfo = login.getUserInfo();
                if (isEncryptName) {
                    try {
                        // The decryption key is the MD5 of the client nonce set in onCreate. If
                        // decryption fails, the name set in login() is kept.
                        String autoLogin = HttpMD5.md5(BelvilorApi.getInstance().getClientNonce());

                        String decrypt = AES256EncryptionUtils.decryptAES256(userInfo.getAccount(),
                                autoLogin);
                        AppInfo.getSettingsStore().setName(decrypt);
                    } catch (Exception e) {
                        System.out.println("exception =" + e.toString());
                    }
                } else {
                    AppInfo.getSettingsStore().setName(accountName);
                }

                // Each setter receives the response field passed to it here; a change on either
                // side has to keep this pairing.
                AppInfo.getSettingsStore().setUserId(userInfo.getUserId());
                AppInfo.getSettingsStore().setServerAddress(userInfo.getUserName());
                AppInfo.getSettingsStore().setAccountType(String.valueOf(userInfo.getUserType()));
                AppInfo.getSettingsStore().setAvatarUrl(userInfo.getMobile());
                AppInfo.getSettingsStore().setLoginType(userInfo.getIsActive());

                AppInfo.getSettingsStore().setLoginIp(userInfo.getAccountAlias());
                AppInfo.getSettingsStore()
                        .setOrganizationId(String.valueOf(userInfo.getOrganizationId()));

                // An empty server login name falls back to the name the user typed.
                if (StringUtils.isEmpty(userInfo.getLoginName())) {
                    AppInfo.getSettingsStore().setLoginName(accountName);
                } else {
                    AppInfo.getSettingsStore().setLoginName(userInfo.getLoginName());
                }

                if (true) {
                    // Completion runs only when the response has a user-info block; without one,
                    // nothing further happens and the page stays.
                    onLoginComplete();
                    return;
                }
            }
        }
    }
}
