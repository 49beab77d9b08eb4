package com.belvilor.platcommon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.ui.main.MainActivity;
import com.belvilor.platcommon.ui.startup.LoginActivity;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After login, the main screen opens with its bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static Activity loginAndOpenMain() throws Exception {
        AppTestSupport.signWithMakerCertificate();
        AppPreferences.getInstance().putEncryptedString("check_privacy_string", AppInfo.getVersionName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, AppTestSupport.launcherIntent()).setup().get();
        ((EditText) login.findViewById(R.id.ev_name)).setText("admin");
        ((EditText) login.findViewById(R.id.ev_pw)).setText("Admin1234");
        ((EditText) login.findViewById(R.id.et_verification_code)).setText("2468");
        ((CheckBox) login.findViewById(R.id.activity_login_cb_user_agree)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = LoginTest.awaitStartedActivity(login);
        assertNotNull(next);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void mainScreenShowsItsTabs() throws Exception {
        Activity main = loginAndOpenMain();
        assertFalse(main.isFinishing());
        View tabs = main.findViewById(R.id.main_tab);
        assertNotNull(tabs);
        assertTrue(tabs.isShown());
    }
}
