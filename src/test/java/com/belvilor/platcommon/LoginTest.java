/*
 * Drives the login form against the test server. openLogin signs the package and stores the
 * current version name under check_privacy_string before launching, and enter fills the account,
 * password and captcha, ticks the agreement box and clicks login. awaitStartedActivity then pumps
 * the main looper while the HTTP answers come back. The tests cover a good login that opens
 * MainActivity and stores a token and the login name, and a server refusal shown as a toast. They
 * also cover the empty-field checks made before any request, and the remembered-account list that
 * a later login screen fills, lets the user pick from and lets the user delete.
 */
package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.belvilor.http.util.HttpStringUtil;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.ui.main.MainActivity;
import com.belvilor.platcommon.ui.startup.LoginActivity;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in on the login screen against the platform stand-in: digest login, permissions, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Package-visible so other tests can reuse it. Each call builds a new LoginActivity on the
     * same stored preferences, which is how the remembered-account test sees earlier logins.
     */
    static Activity openLogin() {
        AppTestSupport.signWithMakerCertificate();
        // Logging out empties this value (see MeMenuTest.logOutVia), so the tests write it again
        // before every launch.
        AppPreferences.getInstance().putEncryptedString("check_privacy_string", AppInfo.getVersionName());
        return Robolectric.buildActivity(LoginActivity.class, AppTestSupport.launcherIntent()).setup().get();
    }

    private void enter(Activity activity, String account, String password, String captcha) {
        ((EditText) activity.findViewById(R.id.ev_name)).setText(account);
        ((EditText) activity.findViewById(R.id.ev_pw)).setText(password);
        ((EditText) activity.findViewById(R.id.et_verification_code)).setText(captcha);
        ((CheckBox) activity.findViewById(R.id.activity_login_cb_user_agree)).setChecked(true);
        // The agreement box is always ticked first, so any failure comes from the entered values
        // alone.
        activity.findViewById(R.id.btn_login).performClick();
    }

    /** Runs the main looper while the HTTP answers arrive, until an activity is started or 10 s pass. */
    static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
        // 100 rounds of idling and a 100 ms sleep cap the wait at about 10 s. The sleep gives
        // background HTTP threads time to post their results to the main looper before the next
        // idle.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        // A timeout returns null instead of failing, so each caller makes its own assertion.
        return null;
    }

    @Test
    public void rightAccountPasswordAndCaptchaOpenTheMainScreen() throws Exception {
        Activity activity = openLogin();
        // This account, password and captcha "2468" are the ones the server accepts throughout
        // these tests.
        enter(activity, "admin", "Admin1234", "2468");
        Intent next = awaitStartedActivity(activity);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(HttpStringUtil.getAccessToken());
        assertEquals("admin", AppInfo.getSettingsStore().getLoginName());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() throws Exception {
        Activity activity = openLogin();
        enter(activity, "admin", "wrong-password", "2468");
        // Stops as soon as the server's message appears as a toast, or after 100 rounds; the
        // assertion that follows then reports whatever toast was last seen.
        for (int i = 0; i < 100 && !"Wrong account or password".equals(AppTestSupport.latestToastText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals("Wrong account or password", AppTestSupport.latestToastText());
        // A null next intent shows that the refused login started no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyAccountOrPasswordShowsTheCodesOwnMessage() {
        Activity activity = openLogin();
        // These checks run synchronously inside the click, so the toast is read without pumping
        // the looper; the second call reuses the same screen.
        enter(activity, "", "Admin1234", "2468");
        assertEquals(activity.getString(R.string.login_input_account_hint), AppTestSupport.latestToastText());
        enter(activity, "admin", "", "2468");
        assertEquals(activity.getString(R.string.login_input_password_hint), AppTestSupport.latestToastText());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theAccountIsRememberedInTheListAndCanBePickedAndDeleted() throws Exception {
        Activity login = openLogin();
        enter(login, "admin", "Admin1234", "2468");
        assertNotNull(awaitStartedActivity(login));
        // a fresh login screen after the login: the account is filled in and listed
        Activity activity = openLogin();
        assertEquals("admin", ((EditText) activity.findViewById(R.id.ev_name)).getText().toString());
        activity.findViewById(R.id.account_expand).performClick();
        ListView list = activity.findViewById(R.id.account_list);
        assertTrue(list.isShown());
        // Exactly one entry, because only admin has logged in during this test.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("admin", ((android.widget.TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.item_text)).getText().toString());
        // Each list item is a UserInfo that carries the account's user id, which is "10001" for
        // admin here.
        assertEquals("10001", ((com.belvilor.platcommon.user.model.UserInfo) list.getAdapter().getItem(0)).getUserId());
        ((EditText) activity.findViewById(R.id.ev_name)).setText("");
        // Picking an entry restores both the account name and its remembered password.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("admin", ((EditText) activity.findViewById(R.id.ev_name)).getText().toString());
        assertEquals("Admin1234", ((EditText) activity.findViewById(R.id.ev_pw)).getText().toString());
        activity.findViewById(R.id.account_expand).performClick();
        // Deleting the only entry empties the adapter and clears the name field. openLoginAccounts
        // then shows that the deletion also holds for a newly built screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.image_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("", ((EditText) activity.findViewById(R.id.ev_name)).getText().toString());
        assertEquals(0, openLoginAccounts());
    }

    /**
     * Builds one more login screen (signing and storing the version name again) and counts its
     * remembered accounts.
     */
    private int openLoginAccounts() {
        ListView list = openLogin().findViewById(R.id.account_list);
        return list.getAdapter().getCount();
    }
}
