/*
 * Robolectric tests of the login screen's agreement links and the privacy prompt that the first
 * start shows over it. The first test launches LoginActivity and takes the latest dialog. It taps
 * the prompt's two links, then cancel, which shows a second-chance message, then confirm, which
 * closes the prompt and stores a value in AppPreferences. The second test follows each of the
 * login screen's own links into a freshly built WebContentActivity. It finds that screen's WebView
 * by walking the view tree and checks what the shadow says was loaded.
 */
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

    /**
     * Depth-first search of the view tree that returns the first WebView met in child order, or
     * null when the subtree holds none, so the tests need not know where the layout places it.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Returns as soon as one child's subtree yields a WebView, so later siblings are
                // not visited.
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
        // setup() runs the activity through create, start and resume, so a dialog shown during
        // those callbacks is already the latest dialog on the next line.
        Activity login = Robolectric.buildActivity(LoginActivity.class, AppTestSupport.launcherIntent()).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // A dialog opened after the prompt would fail the instanceof half, so this also shows the
        // prompt is the last dialog shown.
        assertTrue(prompt instanceof WarmPromptDialog && prompt.isShowing());
        assertEquals(login.getString(R.string.warm_prompt_title),
                ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
        TextView message = prompt.findViewById(R.id.tv_msg);
        // Both sides are compared as plain strings because the message carries spans and toString
        // drops them.
        assertEquals(login.getText(R.string.warm_prompt_message).toString(), message.getText().toString());
        // its two links open what the login screen's links open
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        // The asserts below pin the span order: the first opens the user agreement and the second
        // the privacy policy.
        assertEquals(2, links.length);
        links[0].onClick(message);
        // getNextStartedActivity removes the intent from the shadow's queue, so each tap is
        // checked against its own intent.
        Intent agreement = shadowOf(login).getNextStartedActivity();
        assertEquals(login.getString(R.string.login_user_agreement), agreement.getStringExtra(WebContentActivity.EXTRA_TITLE));
        assertEquals(login.getString(R.string.user_agree), agreement.getStringExtra(WebContentActivity.EXTRA_URL));
        links[1].onClick(message);
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(login.getString(R.string.privacy_agreement), privacy.getStringExtra(WebContentActivity.EXTRA_TITLE));
        // The privacy screen is given its text in EXTRA_CONTENT, while the agreement gets an
        // address in EXTRA_URL.
        assertEquals(login.getString(R.string.user_privacy), privacy.getStringExtra(WebContentActivity.EXTRA_CONTENT));
        // Cancel leaves the dialog open and swaps in the second-chance title and message checked
        // next.
        prompt.findViewById(R.id.tv_sn_cancle).performClick();
        assertEquals(login.getString(R.string.agreements_and_privacy_again),
                ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
        TextView again = prompt.findViewById(R.id.tv_msg_again);
        // isShown needs the view and every ancestor to be visible, so this proves the second
        // message replaced the first.
        assertTrue(again.isShown() && !message.isShown());
        assertEquals(login.getText(R.string.warm_prompt_message_again).toString(), again.getText().toString());
        prompt.findViewById(R.id.tv_confirm).performClick();
        assertFalse(prompt.isShowing());
        // Confirming stores the current version name under "check_privacy_string", read back
        // through getEncryptedString.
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
        // The started intent is replayed into a new WebContentActivity so the test can see what
        // that screen does with the extras.
        Activity agreementScreen = Robolectric.buildActivity(WebContentActivity.class, agreement).setup().get();
        ShadowWebView web = shadowOf(findWebView(agreementScreen.getWindow().getDecorView()));
        assertEquals(login.getString(R.string.user_agree), web.getLastLoadedUrl());
        // A link to another site opens in the browser, away from the page's bridge; one of the page's own loads in place.
        WebView view = findWebView(agreementScreen.getWindow().getDecorView());
        // Calls the client's override hook directly, as a link tapped inside the page would: an
        // https address elsewhere starts an activity with that address as its data and leaves the
        // WebView's last loaded URL unchanged.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/terms");
        assertEquals("https://example.com/terms", shadowOf(agreementScreen).getNextStartedActivity().getDataString());
        assertEquals(login.getString(R.string.user_agree), web.getLastLoadedUrl());
        // An asset file address is loaded into the same WebView instead.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "file:///android_asset/terms.html");
        assertEquals("file:///android_asset/terms.html", web.getLastLoadedUrl());
        spans[1].onClick(links);
        Intent privacy = shadowOf(login).getNextStartedActivity();
        Activity privacyScreen = Robolectric.buildActivity(WebContentActivity.class, privacy).setup().get();
        web = shadowOf(findWebView(privacyScreen.getWindow().getDecorView()));
        // The content may have gone through loadDataWithBaseURL or loadData, so whichever the
        // shadow recorded is used, the first taking precedence.
        String shown = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                : web.getLastLoadData() != null ? web.getLastLoadData().data : "";
        // The shown text is the failure message, so a failing run prints what the WebView got.
        assertTrue(shown, shown.contains(login.getString(R.string.user_privacy)));
    }
}
