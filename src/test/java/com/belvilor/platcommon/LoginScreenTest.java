/*
 * Launches the activity that AppTestSupport.launcherIntent resolves to and checks both outcomes of
 * the signature check. Without signWithMakerCertificate, the screen finishes during setup and
 * toasts the signature_changed string. After signing, the account and password fields, the login
 * and forgotten-password buttons and the advanced-settings link are all present and visible.
 */
package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.belvilor.platcommon.ui.startup.LoginActivity;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the manifest's launcher under the application, with the signature check in force. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    private Activity launch() {
        // Fails early if the launcher intent stops pointing at LoginActivity, so the tests below
        // never pass against the wrong screen.
        assertEquals(LoginActivity.class.getName(), AppTestSupport.launcherIntent().getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, AppTestSupport.launcherIntent()).setup().get();
    }

    @Test
    public void unsignedPackageEndsOnSignatureMessage() {
        Activity activity = launch();
        // The activity is already finishing right after setup, so the check runs inside the
        // lifecycle calls that setup drives.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.signature_changed), AppTestSupport.latestToastText());
    }

    @Test
    public void behindTheCheckTheLoginScreenShowsAccountPasswordAndButtons() {
        // This must come before launch, because the check happens while setup runs.
        AppTestSupport.signWithMakerCertificate();
        Activity activity = launch();
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.ev_name) instanceof EditText);
        assertTrue(activity.findViewById(R.id.ev_pw) instanceof EditText);
        assertTrue(activity.findViewById(R.id.btn_login).isShown());
        assertTrue(activity.findViewById(R.id.tv_forget_password).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_advanced_settings).getVisibility());
    }
}
