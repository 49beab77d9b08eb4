/*
 * Robolectric test of the alarm phone setting fragment, hosted through ScreenSupport.openFragment.
 * openSetting waits until the phone field holds the numbers loaded from the platform. submit types
 * a value, clears the toasts, taps the title bar's confirm button and returns the toast raised.
 * The test walks through three refusals and one accepted submission, then reads the saved values
 * from the server's first user and reopens the screen to see them loaded back.
 */
package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvilor.platcommon.alarm.detail.AlarmPhoneSettingFragment;
import com.belvilor.platcommon.wisdom.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The alarm phone setting: the numbers called on alarms, loaded from the platform and submitted back. Nothing in the
 * app opens this screen; it is opened as PlaceHolderActivity opens its fragments.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPhoneSettingTest {

    static Activity openSetting() throws Exception {
        Activity setting = ScreenSupport.openFragment(AlarmPhoneSettingFragment.class, null);
        // A non-empty phone field is the sign that the platform's reply has arrived.
        assertTrue(ScreenSupport.await(() -> !((EditText) setting.findViewById(R.id.et_mobile)).getText().toString().isEmpty()));
        return setting;
    }

    static String submit(Activity setting, String phones) throws InterruptedException {
        ((EditText) setting.findViewById(R.id.et_mobile)).setText(phones);
        // Cleared so the toast returned belongs to this submission only.
        org.robolectric.shadows.ShadowToast.reset();
        TextView confirm = MeTestSupport.findText(setting.findViewById(R.id.oper_btn_layout),
                setting.getString(R.string.common_txt_confirm));
        confirm.performClick();
        // The wait's result is ignored; if no toast comes, null is returned and the caller's
        // assertEquals fails.
        ScreenSupport.await(() -> AppTestSupport.latestToastText() != null);
        return AppTestSupport.latestToastText();
    }

    @Test
    public void phonesAreLoadedCheckedAndSubmitted() throws Exception {
        MeTestSupport.loginAndOpenMain();
        Activity setting = openSetting();
        // The number already stored on the platform is loaded, with the no option checked.
        assertEquals("13800000001", ((EditText) setting.findViewById(R.id.et_mobile)).getText().toString());
        assertTrue(((RadioButton) setting.findViewById(R.id.rb_no)).isChecked());

        // A blank value, a full-width comma "，" as separator, and a second number of only ten
        // digits are each refused with their own message.
        assertEquals(setting.getString(R.string.module_phone_cannot_null), submit(setting, " "));
        assertEquals(setting.getString(R.string.module_phone_a_comma_english), submit(setting, "13800000001，13900000002"));
        assertEquals(setting.getString(R.string.module_phone_error), submit(setting, "13800000001,1390000000"));
        ((RadioButton) setting.findViewById(R.id.rb_yes)).setChecked(true);
        assertEquals(setting.getString(R.string.common_handle_success), submit(setting, "13800000001,13900000002"));

        // The first entry of the server's users array receives both the numbers and the audio
        // choice.
        JsonObject admin = TestApplication.server().data().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals("13800000001,13900000002", admin.get("alarmPhone").getAsString());
        assertTrue(admin.get("alarmAudio").getAsBoolean());
        // Reopening shows the saved values read back from the platform.
        Activity again = openSetting();
        assertEquals("13800000001,13900000002", ((EditText) again.findViewById(R.id.et_mobile)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_yes)).isChecked());
    }
}
