package com.belvilor.platcommon;

import static com.belvilor.platcommon.MeTestSupport.await;
import static com.belvilor.platcommon.MeTestSupport.findText;
import static com.belvilor.platcommon.MeTestSupport.openMeTab;
import static com.belvilor.platcommon.MeTestSupport.openStarted;
import static com.belvilor.platcommon.MeTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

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
        assertNotNull(findText(list, "v" + AppInfo.getVersionName().split("_")[1]));
    }

    @Test
    public void accountInfoShowsMaskedPhoneAndChangesTheAlias() throws Exception {
        Activity main = openMeTab();
        tapRow(main, R.string.me_user_information);
        Activity info = openStarted(main);
        String phone = AppInfo.getSettingsStore().getAvatarUrl();
        assertNotNull(findText(info.getWindow().getDecorView(), phone.substring(0, 3) + "****" + phone.substring(7)));
        assertNotNull(findText(info.getWindow().getDecorView(), AppInfo.getSettingsStore().getServerAddress()));

        info.findViewById(R.id.fragment_user_info_ll_set_loginname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_set_alias_et)).setText("ab");
        dialog.findViewById(R.id.dialog_set_alias_tv_confirm).performClick();
        assertEquals(info.getString(R.string.me_alias_rule_error), AppTestSupport.latestToastText());
        ((EditText) dialog.findViewById(R.id.dialog_set_alias_et)).setText("night_guard");
        dialog.findViewById(R.id.dialog_set_alias_tv_confirm).performClick();
        assertTrue(await(() -> info.getString(R.string.me_alias_success).equals(AppTestSupport.latestToastText())));
        assertNotNull(findText(info.getWindow().getDecorView(), "night_guard"));
    }

    @Test
    public void phoneChangeChecksTheNumberThenSendsAndVerifiesTheCode() throws Exception {
        Activity main = openMeTab();
        tapRow(main, R.string.me_user_information);
        Activity info = openStarted(main);
        info.findViewById(R.id.fragment_user_info_phone).performClick();
        Activity reset = openStarted(info);
        EditText number = reset.findViewById(R.id.et_reset_new_password);
        number.setText("1390000");
        reset.findViewById(R.id.tv_reset_phone_send_message).performClick();
        assertEquals(reset.getString(R.string.phone_format_restrict), AppTestSupport.latestToastText());
        number.setText("13900000009");
        reset.findViewById(R.id.tv_reset_phone_send_message).performClick();
        assertTrue(await(() -> reset.getString(R.string.common_sms_send_success).equals(AppTestSupport.latestToastText())));
        ((EditText) reset.findViewById(R.id.et_reset_phone_code_input)).setText("135790");
        reset.findViewById(R.id.tv_reset_password_confirm).performClick();
        assertTrue(await(() -> reset.getString(R.string.reset_phone_num_success).equals(AppTestSupport.latestToastText())));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void logOutAsksThenTellsTheServerAndOpensLogin() throws Exception {
        Activity main = openMeTab();
        tapRow(main, R.string.login_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), main.getString(R.string.module_logout_tip)));
        dialog.findViewById(R.id.confirm).performClick();
        Activity login = openStarted(main);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("", com.belvilor.platcommon.module.config.AppPreferences.getInstance()
                .getEncryptedString("check_privacy_string", "x"));
    }
}
