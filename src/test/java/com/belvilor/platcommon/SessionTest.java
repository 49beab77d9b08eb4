/*
 * Drives the logged-in app under Robolectric against the test server that TestApplication
 * provides. Each test logs in through MainScreenTest.loginAndOpenMain, then changes the server's
 * token state or version data and checks how the app reacts on screen. The private helpers poll in
 * rounds: idle runs queued main-thread work, then sleeps 100 ms so HTTP answers can arrive. After
 * a fixed number of rounds they return null, so the caller's asserts fail instead of the test
 * hanging. Token state is read through HttpStringUtil.
 */
package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.permission.UserPermissionCodeApi;
import com.belvilor.http.protocol.permission.UserPermissionListResponse;
import com.belvilor.http.util.HttpStringUtil;
import com.belvilor.platcommon.ui.main.MainActivity;
import com.belvilor.platcommon.ui.module.me.FunctionMenuAdapter;
import com.belvilor.platcommon.ui.startup.LoginActivity;
import com.belvilor.platcommon.wisdom.R;
import com.google.gson.JsonObject;
import com.hjq.http.listener.OnHttpListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** The session after login: token refresh, the session-error dialog, log out, and the app update check. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /** Screens left open by earlier tests of this JVM live on in the app's static ActivityStack: close them. */
    @Before
    public void closeScreensOfEarlierTests() {
        com.belvilor.platcommon.core.activity.ActivityStack.getInstance().exitApp();
    }

    /**
     * Runs the main-thread work queued so far, then leaves 100 ms for work on other threads to
     * post more.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
    }

    /** Polls (10 s bound) the started activities for one of the class; others started meanwhile are skipped. */
    private static Intent awaitStarted(Activity from, Class<?> cls) throws InterruptedException {
        // 100 rounds with at least 100 ms of sleep each give the 10 s bound.
        for (int i = 0; i < 100; i++) {
            idle();
            // getNextStartedActivity removes each intent from the activity's started queue, so
            // intents of other classes are consumed here and a later call will not see them.
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                // Each started intent is expected to name an explicit component, because its class
                // name is what gets matched.
                if (cls.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
        }
        // Null after the last round lets the caller's assertNotNull report the failure.
        return null;
    }

    /** Polls (10 s bound) for the latest dialog showing a text view with this id. */
    private static Dialog awaitDialog(int viewId) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            // Only the most recent dialog is checked, so an older dialog that is still showing is
            // ignored.
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Requiring the given view id tells the wanted dialog apart from any other dialog that
            // is showing.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Calls an authenticated API (the permission list) and waits for its answer or failure (30 s: refreshes queue). */
    private static Object callApi(Activity activity) throws InterruptedException {
        // The callbacks may store the answer during an idle round; the atomic reference makes that
        // value visible to this polling loop.
        AtomicReference<Object> answer = new AtomicReference<>();
        BelvilorApi.getInstance().getUserPermission((androidx.lifecycle.LifecycleOwner) activity, new UserPermissionCodeApi(),
                new OnHttpListener<UserPermissionListResponse>() {
                    @Override
                    public void onSucceed(UserPermissionListResponse r) {
                        answer.set(r);
                    }

                    @Override
                    public void onFail(Exception e) {
                        answer.set(e);
                    }
                });
        // 300 rounds of about 100 ms give roughly 30 s. The loop stops as soon as either callback
        // has stored a value, success or exception; otherwise null is returned.
        for (int i = 0; i < 300 && answer.get() == null; i++) {
            idle();
        }
        return answer.get();
    }

    /** On the main screen: the Mine tab, then the item of this function id in its menu. */
    private static void clickMineItem(MainActivity main, int functionId) throws InterruptedException {
        // Finds the last tab index by probing until getTabAt returns null (tabs 0 to 4 give last =
        // 4). The Mine tab is taken to be the last tab.
        int last = 0;
        while (main.getTabManager().getTabAt(last + 1) != null) {
            last++;
        }
        main.getTabManager().getTabAt(last).performClick();
        View root = main.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at 1080×1920, three times with idling in
        // between, so content posted after one layout is laid out by the next.
        for (int i = 0; i < 3; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            idle();
        }
        RecyclerView list = main.findViewById(R.id.ry_function_list);
        FunctionMenuAdapter adapter = (FunctionMenuAdapter) list.getAdapter();
        // The function id must be in the menu, because this search has no end check.
        int position = 0;
        while (adapter.getItem(position).getFunctionId() != functionId) {
            position++;
        }
        // A 20000 px tall layout gives every item a view holder; findViewHolderForAdapterPosition
        // returns null for items that were not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedAndTheCallSucceeds() throws Exception {
        Activity main = MainScreenTest.loginAndOpenMain();
        String before = HttpStringUtil.getAccessToken();
        // With false, the test expects the server to accept a token refresh, so the call should
        // still succeed.
        TestApplication.server().expireTokens(false);
        Object answer = callApi(main);
        assertTrue(String.valueOf(answer), answer instanceof UserPermissionListResponse);
        // A changed token shows that a refresh actually ran, rather than the old token being
        // accepted.
        assertNotEquals(before, HttpStringUtil.getAccessToken());
    }

    @Test
    public void anEndedSessionShowsTheSessionErrorDialogAndReturnsToLogin() throws Exception {
        Activity main = MainScreenTest.loginAndOpenMain();
        // With true, the refresh is expected to fail too, so the call ends in an exception.
        TestApplication.server().expireTokens(true);
        assertTrue(callApi(main) instanceof Exception);
        Dialog dialog = awaitDialog(R.id.tv_ui_message);
        assertNotNull(dialog);
        assertEquals(main.getString(R.string.common_session_fail_login),
                ((TextView) dialog.findViewById(R.id.tv_ui_message)).getText().toString());
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        assertNotNull(awaitStarted(main, LoginActivity.class));
        // An empty access token shows that the stored session was cleared on the way back to
        // login.
        assertEquals("", HttpStringUtil.getAccessToken());
    }

    @Test
    public void logOutFromTheMineTabReturnsToLogin() throws Exception {
        MainActivity main = (MainActivity) MainScreenTest.loginAndOpenMain();
        clickMineItem(main, 100038);
        Dialog confirm = awaitDialog(R.id.confirm);
        assertNotNull(confirm);
        confirm.findViewById(R.id.confirm).performClick();
        assertNotNull(awaitStarted(main, LoginActivity.class));
        assertEquals("", HttpStringUtil.getAccessToken());
    }

    @Test
    public void theUpdateCheckComparesWithTheServersVersion() throws Exception {
        MainActivity main = (MainActivity) MainScreenTest.loginAndOpenMain();
        clickMineItem(main, 100027);
        // The server's current version gives the "latest version" toast.
        assertEquals(main.getString(R.string.module_setting_last_version),
                AppTestSupport.awaitToast(main.getString(R.string.module_setting_last_version)));
        JsonObject version = TestApplication.server().data().getAsJsonObject("version");
        try {
            // A versionId above the server's usual 4 makes the check offer an update, and its
            // dialog carries the server's change notes.
            version.addProperty("versionId", 5);
            clickMineItem(main, 100027);
            Dialog dialog = awaitDialog(R.id.message);
            assertNotNull(dialog);
            assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("Stability fixes."));
        } finally {
            // The server data is shared by later tests in this JVM, so the version is restored
            // even if an assert fails.
            version.addProperty("versionId", 4);
        }
    }
}
