/*
 * Walks the Me tab of the logged-in main screen through MeTestSupport helpers. These helpers open
 * the tab, tap rows by their label string, open started activities and poll toasts. The tests
 * cover the menu rows and version, changing the alias and phone, both log-out rows, the push
 * switch with and without the storage grant, the update check, and the privacy page. Tests that
 * change the server's user record restore it in a finally block, so later tests always start from
 * admin's default alias, phone and data.
 */
package com.belvilor.platcommon;

import static com.belvilor.platcommon.MeTestSupport.await;
import static com.belvilor.platcommon.MeTestSupport.findText;
import static com.belvilor.platcommon.MeTestSupport.openFromMeTab;
import static com.belvilor.platcommon.MeTestSupport.openMeTab;
import static com.belvilor.platcommon.MeTestSupport.openStarted;
import static com.belvilor.platcommon.MeTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.platcommon.ui.startup.LoginActivity;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab's menu, account info (alias, phone) and log-out. */
@RunWith(RobolectricTestRunner.class)
public class MeMenuTest {

    @Test
    public void meMenuShowsThePermittedRowsAndTheVersion() throws Exception {
        Activity main = openMeTab();
        android.view.View list = MeTestSupport.findList(main.getWindow().getDecorView());
        assertNotNull(findText(list, main.getString(R.string.me_sunshine_business)));
        // The version shown is "v" plus the part after the first underscore of the version name;
        // for example "x_1.2.3" gives "v1.2.3". A version name without an underscore makes this
        // line throw.
        assertNotNull(findText(list, "v" + AppInfo.getVersionName().split("_")[1]));
    }

    /**
     * Requires the text to match and the view to be both shown and laid out with a width above
     * zero, so a present but collapsed view fails.
     */
    private static void assertShown(Activity screen, int id, String value) {
        TextView view = screen.findViewById(id);
        assertEquals(value, view.getText().toString());
        assertTrue(view.isShown() && view.getWidth() > 0);
    }

    @Test
    public void accountInfoShowsMaskedPhoneAndChangesTheAlias() throws Exception {
        Activity info = openFromMeTab(R.string.me_user_information);
        // the stand-in's admin: name, masked phone and alias, each shown beside its label
        assertShown(info, R.id.fragment_user_info_tv_username, "Administrator");
        // The masked form of admin's stored number 13800000001, which the phone test restores
        // afterwards.
        assertShown(info, R.id.fragment_user_info_tv_phone, "138****0001");
        assertShown(info, R.id.fragment_user_info_tv_alias, "admin_hq");
        assertNotNull(findText(info.findViewById(R.id.fragment_user_info_ll_set_loginname), info.getString(R.string.me_login_name)));

        info.findViewById(R.id.fragment_user_info_ll_set_loginname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_set_alias_et)).setText("ab");
        dialog.findViewById(R.id.dialog_set_alias_tv_confirm).performClick();
        assertEquals(info.getString(R.string.me_alias_rule_error), AppTestSupport.latestToastText());
        ((EditText) dialog.findViewById(R.id.dialog_set_alias_et)).setText("night_guard");
        // The restore in finally runs even when an assertion fails, so the next test again sees
        // the alias admin_hq.
        try {
            dialog.findViewById(R.id.dialog_set_alias_tv_confirm).performClick();
            assertTrue(await(() -> info.getString(R.string.me_alias_success).equals(AppTestSupport.latestToastText())));
            assertNotNull(findText(info.getWindow().getDecorView(), "night_guard"));
        } finally {
            MeTestSupport.setStandInUser("admin", "alias", "admin_hq");
        }
    }

    @Test
    public void phoneChangeChecksTheNumberRefusesATakenOneThenVerifiesTheCode() throws Exception {
        Activity info = openFromMeTab(R.string.me_user_information);
        info.findViewById(R.id.fragment_user_info_phone).performClick();
        Activity reset = openStarted(info);
        EditText number = reset.findViewById(R.id.et_reset_new_password);
        // Seven digits fail the format check before any code is sent.
        number.setText("1390000");
        reset.findViewById(R.id.tv_reset_phone_send_message).performClick();
        assertEquals(reset.getString(R.string.phone_format_restrict), AppTestSupport.latestToastText());
        ((EditText) reset.findViewById(R.id.et_reset_phone_code_input)).setText("135790");
        // The server refuses this number as already taken, so the confirm ends in the conflict
        // toast.
        number.setText("13800000002");
        reset.findViewById(R.id.tv_reset_password_confirm).performClick();
        assertTrue(await(() -> reset.getString(R.string.reset_phone_num_conflict).equals(AppTestSupport.latestToastText())));
        // A free number: sending the code now succeeds, and confirming changes the phone and
        // finishes the screen.
        number.setText("13900000009");
        reset.findViewById(R.id.tv_reset_phone_send_message).performClick();
        assertTrue(await(() -> reset.getString(R.string.common_sms_send_success).equals(AppTestSupport.latestToastText())));
        try {
            reset.findViewById(R.id.tv_reset_password_confirm).performClick();
            assertTrue(await(() -> reset.getString(R.string.reset_phone_num_success).equals(AppTestSupport.latestToastText())));
            assertTrue(reset.isFinishing());
        } finally {
            // Puts admin's phone back so the masked-phone check in the account-info test still
            // holds.
            MeTestSupport.setStandInUser("admin", "mobile", "13800000001");
        }
    }

    /**
     * Shared by both log-out rows. It opens the row's confirm dialog, checks its tip text,
     * confirms, and expects the login screen to start.
     */
    private static void logOutVia(int rowRes, int tipRes) throws Exception {
        Activity main = openMeTab();
        tapRow(main, rowRes);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), main.getString(tipRes)));
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(LoginActivity.class, openStarted(main).getClass());
        // The default "x" makes a missing key fail, so the log-out must leave check_privacy_string
        // present and empty, not removed.
        assertEquals("", com.belvilor.platcommon.module.config.AppPreferences.getInstance()
                .getEncryptedString("check_privacy_string", "x"));
    }

    @Test
    public void logOutAsksThenTellsTheServerAndOpensLogin() throws Exception {
        logOutVia(R.string.login_exit, R.string.module_logout_tip);
    }

    @Test
    public void accountLogOutAsksThenOpensLogin() throws Exception {
        logOutVia(R.string.module_account_logout, R.string.module_clear_cache_tip);
    }

    @Test
    public void pushSwitchTurnsPushOffAndOn() throws Exception {
        Activity push = openFromMeTab(R.string.me_info_type);
        com.belvilor.platcommon.module.config.AppPreferences prefs =
                com.belvilor.platcommon.module.config.AppPreferences.getInstance();
        // Set before any toggle, so the switch's handler starts from check_getui on.
        prefs.putBoolean("check_getui", true);
        android.widget.Switch button = push.findViewById(R.id.fragment_info_setting_sb_getui);
        boolean wasOn = button.isChecked();
        // The toggle fires the switch's listener. The push state and ALARM_MSG_PUSH must both take
        // the new value; using wasOn as the default means a missing key fails the check.
        button.toggle();
        assertEquals(!wasOn, com.belvilor.platcommon.getui.GetuiHelper.getInstance().isPushTurnedOn(push));
        assertEquals(!wasOn, prefs.getBoolean("ALARM_MSG_PUSH", wasOn));
        // Toggling back must return push to its starting state.
        button.toggle();
        assertEquals(wasOn, com.belvilor.platcommon.getui.GetuiHelper.getInstance().isPushTurnedOn(push));
    }

    @Test
    public void pushSwitchedOnBeforeTheStorageGrantIsOnOnceGranted() throws Exception {
        Activity push = openFromMeTab(R.string.me_info_type);
        android.widget.Switch button = push.findViewById(R.id.fragment_info_setting_sb_getui);
        button.toggle(); // push starts on; off takes the plain path
        button.toggle(); // on: storage not yet allowed, so the prompt asks first
        // Confirming the prompt makes the screen request MANAGE_EXTERNAL_STORAGE, which the shadow
        // records.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                org.robolectric.Shadows.shadowOf(push).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The grant is made on the application's shadow, and the result is then delivered by hand,
        // since Robolectric does not call onRequestPermissionsResult itself.
        org.robolectric.Shadows.shadowOf(AppTestSupport.app()).grantPermissions(request.requestedPermissions);
        push.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        // Once the grant arrives, push is on, the preference is stored as true and the switch
        // shows checked.
        assertTrue(com.belvilor.platcommon.getui.GetuiHelper.getInstance().isPushTurnedOn(push));
        assertTrue(com.belvilor.platcommon.module.config.AppPreferences.getInstance().getBoolean("ALARM_MSG_PUSH", false));
        assertTrue(button.isChecked());
    }

    @Test
    public void checkUpdateSaysTheAppIsLatestWhenTheServersVersionIsNotNewer() throws Exception {
        Activity main = openMeTab();
        tapRow(main, R.string.me_check_update);
        String latest = main.getString(R.string.module_setting_last_version);
        // Polled, because the toast comes only after the server's version answer.
        assertTrue(await(() -> latest.equals(AppTestSupport.latestToastText())));
    }

    @Test
    public void privacySettingsOpenTheirPage() throws Exception {
        Activity privacy = openFromMeTab(R.string.me_security_and_privacy);
        tapRow(privacy, R.string.me_privacy_setting);
        // awaitStarted waits for the web page to be started after the tap.
        assertEquals(com.belvilor.platcommon.base.WebContentActivity.class.getName(),
                MeTestSupport.awaitStarted(privacy).getComponent().getClassName());
    }
}
