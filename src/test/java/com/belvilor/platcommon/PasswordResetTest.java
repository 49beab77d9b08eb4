/*
 * Drives the forgotten-password flow under Robolectric. The login screen's forget link starts
 * SmsVerifyActivity, which each test builds from the captured intent and fills in through its
 * EditTexts. The success test checks the toast after sending a code, that confirming starts
 * RestPasswordResultActivity, that the server's user entry now holds the new password, and the
 * result screen's tip text. It writes the old password back in a finally block, because the
 * server's data lasts the whole run. The failure test checks the messages for a short mobile
 * number, for mismatched passwords and for empty ones, and that no screen is started.
 */
package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.platcommon.ui.startup.RestPasswordResultActivity;
import com.belvilor.platcommon.ui.startup.SmsVerifyActivity;
import com.belvilor.platcommon.wisdom.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Forgotten password: login screen -> SmsVerifyActivity (SMS code, new password) -> RestPasswordResultActivity. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    /**
     * The success test assumes this mobile belongs to the second entry of the server's users,
     * whose password it checks and then restores.
     */
    private static final String MOBILE = "13800000002"; // operator's

    /**
     * Assumes the id names an EditText in the activity; an unknown id fails with a
     * NullPointerException here.
     */
    private static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Robolectric records started activities but does not launch them, so the captured intent is
     * built into a real SmsVerifyActivity. setup() runs it through create, start and resume.
     * Checking the class name first makes a wrong target fail plainly instead of building the
     * wrong screen.
     */
    private static Activity openSmsVerify() {
        Activity login = LoginTest.openLogin();
        login.findViewById(R.id.tv_forget_password).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SmsVerifyActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SmsVerifyActivity.class, next).setup().get();
    }

    @Test
    public void smsCodeAndNewPasswordEndOnTheSuccessScreen() throws Exception {
        // Keeps the server's own user entry rather than a parsed copy, so the password check after
        // the flow sees what the reset wrote, and the finally block can write the old value back.
        JsonObject operator = TestApplication.server().data().getAsJsonArray("users").get(1).getAsJsonObject();
        try {
            Activity verify = openSmsVerify();
            text(verify, R.id.et_reset_password_phone_input, MOBILE);
            verify.findViewById(R.id.tv_reset_phone_send_message).performClick();
            // Sending the code goes through the server, so the toast is waited for rather than
            // read at once.
            assertEquals(verify.getString(R.string.common_sms_send_success),
                    AppTestSupport.awaitToast(verify.getString(R.string.common_sms_send_success)));
            text(verify, R.id.et_reset_phone_code_input, "135790");
            text(verify, R.id.et_reset_new_password, "Newpass2468");
            text(verify, R.id.et_confirm_reset_new_password, "Newpass2468");
            verify.findViewById(R.id.tv_reset_password_login).performClick();
            // The confirm also goes through the server, so the started activity is awaited here,
            // unlike the direct shadow read in openSmsVerify.
            Intent result = LoginTest.awaitStartedActivity(verify);
            assertEquals(RestPasswordResultActivity.class.getName(), result.getComponent().getClassName());
            assertEquals("Newpass2468", operator.get("password").getAsString());
            Activity screen = Robolectric.buildActivity(RestPasswordResultActivity.class, result).setup().get();
            assertEquals(screen.getString(R.string.common_rest_password_successed_tips),
                    ((TextView) screen.findViewById(R.id.tv_result_tips)).getText().toString());
        } finally {
            // Later tests that log in as this user expect the original password.
            operator.addProperty("password", "Operator1234");
        }
    }

    @Test
    public void badMobileAndMismatchedOrEmptyPasswordsShowTheCodesMessages() {
        TestApplication.server().data().getAsJsonObject("passwordRule").addProperty("isEnable", 0); // no rule to check against
        Activity verify = openSmsVerify();
        text(verify, R.id.et_reset_password_phone_input, "12345");
        verify.findViewById(R.id.tv_reset_phone_send_message).performClick();
        // Read at once without waiting: the short number gets its message without any server round
        // trip.
        assertEquals(verify.getString(R.string.phone_format_restrict), AppTestSupport.latestToastText());
        text(verify, R.id.et_reset_phone_code_input, "135790");
        text(verify, R.id.et_reset_new_password, "Newpass2468");
        text(verify, R.id.et_confirm_reset_new_password, "Newpass2469");
        verify.findViewById(R.id.tv_reset_password_login).performClick();
        // The code and both passwords are filled in, but the two passwords differ, which gives the
        // mismatch message.
        assertEquals(verify.getString(R.string.input_two_password), AppTestSupport.latestToastText());
        text(verify, R.id.et_reset_new_password, "");
        text(verify, R.id.et_confirm_reset_new_password, "");
        verify.findViewById(R.id.tv_reset_password_login).performClick();
        // Empty passwords give their own message, distinct from the mismatch, so both fields are
        // cleared rather than left unequal.
        assertEquals(verify.getString(R.string.input_new_password), AppTestSupport.latestToastText());
        // None of the three rejected inputs led to another screen.
        assertTrue(shadowOf(verify).getNextStartedActivity() == null);
    }
}
