package com.belvilor.platcommon.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.AppTestSupport;
import com.belvilor.platcommon.MainScreenAccess;
import com.belvilor.platcommon.ui.main.MainActivity;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Main screen jobs: the tabs built for admin, a notification opening the alarm tab, back's exit confirm, start-up tasks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class MainScreenJobsTest {

    @Test
    public void tabsNotificationOpensAlarmTabAndBackAsksToConfirmExit() throws Exception {
        MainActivity main = (MainActivity) MainScreenAccess.open();
        assertTrue(UiTestKit.texts(main.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "Monitor", "Snapshots", "AR Live", "Alarms", "Soft devices", "Me")));
        // As the system delivers the alarm notification's intent to the running main screen
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(main, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class,
                        new Intent().putExtra(MainActivity.NOTIFICATION_TYPE_EXTRA, 5)));
        UiTestKit.idleUntil(() -> main.getTabManager().getCurrentIndex() == 3);
        assertEquals(3, main.getTabManager().getCurrentIndex());
        main.onBackPressed();
        assertEquals(main.getString(R.string.common_exit_tip), AppTestSupport.latestToastText());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void startUpFetchesTheWatermark() throws Exception {
        MainScreenAccess.open();
        assertTrue(UiTestKit.idleUntil(() -> AppInfo.getWatermarkInfo() != null));
    }

    @Test
    public void passwordRuleGateRemindsAnOperatorWhosePasswordIsAboutToExpire() throws Exception {
        android.app.Activity main = MainScreenAccess.open("operator", "Operator1234");
        String reminder = main.getString(R.string.login_pwd_coming_soon, 5);
        assertTrue(UiTestKit.idleUntil(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return UiTestKit.latestDialog() != null && UiTestKit.findText(UiTestKit.latestDialog(), reminder) != null;
        }));
    }
}
