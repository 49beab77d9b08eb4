package com.belvilor.platcommon;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.ui.main.MainActivity;
import com.belvilor.platcommon.ui.startup.LoginActivity;
import com.belvilor.platcommon.wisdom.R;

import org.robolectric.Robolectric;

/** Lets tests in subpackages log in (as admin, or as another stand-in user) and open the main screen. */
public final class MainScreenAccess {
    private MainScreenAccess() {
    }

    public static Activity open() throws Exception {
        return MainScreenTest.loginAndOpenMain();
    }

    /** Logs in with the given account and opens the main screen, without waiting for its start-up to end. */
    public static Activity open(String account, String password) throws Exception {
        AppTestSupport.signWithMakerCertificate();
        AppPreferences.getInstance().putEncryptedString("check_privacy_string", AppInfo.getVersionName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, AppTestSupport.launcherIntent()).setup().get();
        ((EditText) login.findViewById(R.id.ev_name)).setText(account);
        ((EditText) login.findViewById(R.id.ev_pw)).setText(password);
        ((EditText) login.findViewById(R.id.et_verification_code)).setText("2468");
        ((CheckBox) login.findViewById(R.id.activity_login_cb_user_agree)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = LoginTest.awaitStartedActivity(login);
        assertNotNull(next);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
