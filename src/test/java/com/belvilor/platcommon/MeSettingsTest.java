/*
 * Covers the Me tab's deeper screens through MeTestSupport. These are the password change, both
 * normal and forced by an expired password, the stream and parameter settings stored in AppConfig
 * and AppPreferences, and the paged security records. They also cover the sunshine web page and
 * the About image save. Tests that change the server's admin record restore it in finally, so
 * later logins still use Admin1234 and isActive "1".
 */
package com.belvilor.platcommon;

import static com.belvilor.platcommon.MeTestSupport.await;
import static com.belvilor.platcommon.MeTestSupport.openFromMeTab;
import static com.belvilor.platcommon.MeTestSupport.openStarted;
import static com.belvilor.platcommon.MeTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.base.WebContentActivity;
import com.belvilor.platcommon.ui.startup.LoginActivity;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me tab's password change, settings, security records, sunshine pages and About. */
@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest {

    /**
     * Opens the password screen from account info and waits until its rule text loads, since a
     * password submitted earlier would be checked without it.
     */
    private static Activity passwordScreen() throws Exception {
        Activity info = openFromMeTab(R.string.me_user_information);
        info.findViewById(R.id.fragment_user_info_re_change_pw).performClick();
        Activity screen = openStarted(info);
        // The screen checks a new password against the rule it loads first.
        TextView rule = screen.findViewById(R.id.tv_des);
        assertTrue(await(() -> rule.getText().length() > 0));
        return screen;
    }

    /**
     * The old password and captcha are fixed, and the new password is typed identically twice, so
     * only the password rule decides the outcome.
     */
    private static void submitPassword(Activity screen, String newPassword) {
        ((EditText) screen.findViewById(R.id.fragment_password_change_et_old)).setText("Admin1234");
        ((EditText) screen.findViewById(R.id.fragment_password_change_et_new)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.fragment_password_change_et_new_again)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.fragment_password_change_et_verification_code)).setText("2468");
        screen.findViewById(R.id.fragment_password_change_btn).performClick();
    }

    @Test
    public void passwordChangeKeepsTheRulesThenLogsOut() throws Exception {
        Activity screen = passwordScreen();
        // "guard2024x" has no capital letter and is refused with input_change_have_uppercase;
        // "Guard2024x" below passes the rule.
        submitPassword(screen, "guard2024x");
        assertEquals(screen.getString(R.string.input_change_have_uppercase),
                AppTestSupport.awaitToast(screen.getString(R.string.input_change_have_uppercase)));
        try {
            submitPassword(screen, "Guard2024x");
            assertEquals(screen.getString(R.string.password_change_success),
                    AppTestSupport.awaitToast(screen.getString(R.string.password_change_success)));
            // A successful change finishes the screen and starts the login screen.
            assertTrue(screen.isFinishing());
            assertEquals(LoginActivity.class, openStarted(screen).getClass());
        } finally {
            // Restores admin's password on the server so later tests can log in with Admin1234.
            MeTestSupport.setStandInUser("admin", "password", "Admin1234");
        }
    }

    @Test
    public void expiredPasswordForcesTheChangeAndBackReturnsToLogin() throws Exception {
        // With isActive "3", the main screen's start-up opens the forced password change, which
        // carries 3 as PASSWORD_CHANGE_NUMBER.
        MeTestSupport.setStandInUser("admin", "isActive", "3");
        try {
            Activity main = MainScreenAccess.open("admin", "Admin1234"); // its start-up ends in the password change
            Intent forced = MeTestSupport.awaitStarted(main);
            // Reads at most six started intents in all before the assertion checks the last one.
            for (int i = 0; i < 5 && !forced.hasExtra("PASSWORD_CHANGE_NUMBER"); i++) {
                forced = MeTestSupport.awaitStarted(main); // past any other screen the main screen opened first
            }
            assertEquals(3, forced.getIntExtra("PASSWORD_CHANGE_NUMBER", -1));
            Activity screen = org.robolectric.Robolectric.buildActivity(
                    com.belvilor.platcommon.base.PlaceHolderActivity.class, forced).setup().get();
            assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> MeTestSupport
                    .findText(d.getWindow().getDecorView(), screen.getString(R.string.login_pwd_expired)) != null));
            // Back from the forced change goes to the login screen, not to the main screen.
            screen.onBackPressed();
            assertEquals(LoginActivity.class.getName(), MeTestSupport.awaitStarted(screen).getComponent().getClassName());
        } finally {
            // Puts isActive back to "1" so later logins are not forced to change the password.
            MeTestSupport.setStandInUser("admin", "isActive", "1");
        }
    }

    @Test
    public void streamTypeIsStoredForThePlayer() throws Exception {
        Activity params = openFromMeTab(R.string.me_user_parameter_setting);
        tapRow(params, R.string.me_stream_type);
        Activity stream = openStarted(params);
        ((Switch) stream.findViewById(R.id.sb_stream_second)).setChecked(true);
        ((Switch) stream.findViewById(R.id.sb_stream_auto)).setChecked(true);
        // Turning on the second stream stores type 2, and the auto switch is stored at once, with
        // no save step.
        assertEquals(2, AppConfig.getInstance().getStreamType());
        assertTrue(AppConfig.getInstance().isAutoSwitchStream());
    }

    @Test
    public void parameterSettingsCheckAndStoreSpeedResolutionSnapModeAndBuffer() throws Exception {
        Activity params = openFromMeTab(R.string.me_user_parameter_setting);
        tapRow(params, R.string.me_ptz_speed);
        // 12 is refused with the one-to-ten message; the same dialog then accepts 7.
        MeTestSupport.enterInDialog("12");
        assertEquals(params.getString(R.string.module_input_one_ten_integer), AppTestSupport.latestToastText());
        MeTestSupport.enterInDialog("7");
        assertEquals(7, AppConfig.getInstance().getPtzSpeed());

        tapRow(params, R.string.me_individual_resolution);
        tapRow(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                params.getString(R.string.me_individual_resolution_720));
        assertEquals(720, AppConfig.getInstance().getResolution());
        tapRow(params, R.string.me_video_play_settings);
        tapRow(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                params.getString(R.string.me_video_play_mode_1));
        tapRow(params, R.string.me_video_buffer_frames);
        MeTestSupport.enterInDialog("100");
        assertEquals(params.getString(R.string.module_crash_frames_now1), AppTestSupport.latestToastText());
        // Clears toasts so the next assertion cannot pass on the earlier identical message.
        org.robolectric.shadows.ShadowToast.reset();
        // Same message as for 100, which is also refused; 400 below is accepted as the buffer
        // size.
        MeTestSupport.enterInDialog("12345678901"); // digits only, but past int
        assertEquals(params.getString(R.string.module_crash_frames_now1), AppTestSupport.latestToastText());
        MeTestSupport.enterInDialog("400");
        assertEquals(400, AppConfig.getInstance().getBufferSize());

        tapRow(params, R.string.me_snap_setting);
        Activity snap = openStarted(params);
        ((Switch) snap.findViewById(R.id.fragment_snap_setting_slid_plat)).setChecked(true);
        assertTrue(com.belvilor.platcommon.module.config.AppPreferences.getInstance()
                .getBoolean("user_snap_setting", false));
    }

    /** The value a parameter row shows on its right ("" when none shows). */
    private static String rowValue(RecyclerView list, String label) {
        // Climbs up from the label's view until it reaches the list's direct child, which is the
        // row. A label that is not in the list makes findText return null and this line throw.
        View row = MeTestSupport.findText(list, label);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        TextView value = row.findViewById(R.id.iv_tv_right_tips);
        // A hidden value counts as "" so that rows showing nothing can be asserted.
        return value.getVisibility() == View.VISIBLE ? value.getText().toString() : "";
    }

    @Test
    public void parameterRowsShowOnlyTheirOwnValuesAfterAChange() throws Exception {
        Activity params = openFromMeTab(R.string.me_user_parameter_setting);
        tapRow(params, R.string.me_ptz_speed);
        MeTestSupport.enterInDialog("7");
        // After mode 1 adds a row and mode 2 drops it again, each row must still show only its own
        // value: 7 for PTZ speed and nothing for the others.
        for (int mode : new int[] {R.string.me_video_play_mode_1, R.string.me_video_play_mode_2}) { // adds, then drops a row
            tapRow(params, R.string.me_video_play_settings);
            tapRow(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), params.getString(mode));
        }
        RecyclerView list = MeTestSupport.findList(params.getWindow().getDecorView());
        assertEquals("7", rowValue(list, params.getString(R.string.me_ptz_speed)));
        assertEquals("", rowValue(list, params.getString(R.string.me_stream_type)));
        assertEquals("", rowValue(list, params.getString(R.string.me_snap_setting)));
    }

    @Test
    public void securityCenterListsLoginAndAgreementRecords() throws Exception {
        Activity privacy = openFromMeTab(R.string.me_security_and_privacy);
        tapRow(privacy, R.string.me_safe);
        Activity safe = openStarted(privacy);
        listPagesByTen(safe, R.id.fragment_safe_ll_login_record, R.id.fragment_recent_login_record_recycle,
                standInCount("loginRecords", "account", "admin"));
        listPagesByTen(safe, R.id.fragment_safe_ll_usage_agree, R.id.fragment_usage_agreement_record_recycle,
                standInCount("agreements", "userId", "10001"));
    }

    /** The row opens a list that shows the first ten records and, pulled up, the rest of the stand-in's. */
    private static void listPagesByTen(Activity safe, int row, int listId, int total) throws Exception {
        safe.findViewById(row).performClick();
        RecyclerView list = openStarted(safe).findViewById(listId);
        // The first page holds exactly ten records.
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10));
        // More than ten records must exist, or the pull-up below would load nothing and the test
        // would prove nothing.
        assertTrue(total > 10);
        ScreenSupport.pullUp(list, com.liaoinstan.springview.widget.SpringView.class);
        assertTrue(await(() -> list.getAdapter().getItemCount() == total));
    }

    private static int standInCount(String list, String key, String value) {
        int n = 0;
        // Counts the entries in the named array whose key equals the value; an entry without that
        // key makes get return null and this line throw.
        for (com.google.gson.JsonElement e : TestApplication.server().data().getAsJsonArray(list)) {
            n += value.equals(e.getAsJsonObject().get(key).getAsString()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void sunshineRowOpensItsPageWithAFreshToken() throws Exception {
        Activity kitchen = openFromMeTab(R.string.me_sunshine_business);
        tapRow(kitchen, R.string.me_kitch_collection);
        Intent web = MeTestSupport.awaitStarted(kitchen);
        assertEquals(WebContentActivity.class.getName(), web.getComponent().getClassName());
        // The extras are passed as the failure message, so a mismatch shows the full URL. The page
        // URL must carry both the path and a token parameter.
        assertTrue(String.valueOf(web.getExtras()), String.valueOf(web.getExtras()).contains("/ACS-H5/#/YGCF?cuType=3&token="));
    }

    @Test
    public void aboutLongPressSavesTheDownloadImage() throws Exception {
        Activity about = openFromMeTab(R.string.me_about_title);
        about.findViewById(R.id.image_download).performLongClick();
        // Formatting the success string with an empty argument gives the fixed text; the toast
        // must start with it, whatever argument the save fills in.
        String prefix = about.getString(R.string.me_about_save_image_success, "");
        assertTrue(await(() -> String.valueOf(AppTestSupport.latestToastText()).startsWith(prefix)));
    }
}
