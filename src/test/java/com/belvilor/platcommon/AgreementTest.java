package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvilor.platcommon.base.WebContentActivity;
import com.belvilor.platcommon.dialog.WarmPromptDialog;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.ui.startup.LoginActivity;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The privacy prompt of the first start and the user agreement / privacy screens the login screen links to. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theFirstStartAsksForPrivacyConsentBeforeTheLoginScreen() {
        AppTestSupport.signWithMakerCertificate();
        Activity login = Robolectric.buildActivity(LoginActivity.class, AppTestSupport.launcherIntent()).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof WarmPromptDialog && prompt.isShowing());
        prompt.findViewById(R.id.tv_sn_cancle).performClick();
        assertEquals(login.getString(R.string.agreements_and_privacy_again),
                ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
        prompt.findViewById(R.id.tv_confirm).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(AppInfo.getVersionName(), AppPreferences.getInstance().getEncryptedString("check_privacy_string", ""));
        assertFalse(login.isFinishing());
    }

    @Test
    public void theLoginScreensLinksOpenTheUserAgreementAndThePrivacyPolicy() {
        Activity login = LoginTest.openLogin();
        TextView links = login.findViewById(R.id.activity_login_tv_user_agree);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        spans[0].onClick(links);
        Intent agreement = shadowOf(login).getNextStartedActivity();
        Activity agreementScreen = Robolectric.buildActivity(WebContentActivity.class, agreement).setup().get();
        ShadowWebView web = shadowOf(findWebView(agreementScreen.getWindow().getDecorView()));
        assertEquals(login.getString(R.string.user_agree), web.getLastLoadedUrl());
        spans[1].onClick(links);
        Intent privacy = shadowOf(login).getNextStartedActivity();
        Activity privacyScreen = Robolectric.buildActivity(WebContentActivity.class, privacy).setup().get();
        web = shadowOf(findWebView(privacyScreen.getWindow().getDecorView()));
        String shown = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                : web.getLastLoadData() != null ? web.getLastLoadData().data : "";
        assertTrue(shown, shown.contains(login.getString(R.string.user_privacy)));
    }
}
