package com.belvilor.platcommon.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.AppTestSupport;
import com.belvilor.platcommon.MainScreenAccess;
import com.belvilor.platcommon.ui.main.MainActivity;
import com.belvilor.platcommon.wisdom.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.belvilor.platcommon.TestApplication;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.widget.bottomtab.BottomTabItem;
import com.belvilor.platcommon.widget.view.BadgeView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Main screen jobs: the tabs built for admin, a notification opening the alarm tab, back's exit confirm, the alarm badge, start-up tasks (heartbeat, hooked-device guard, watermark, password rule). */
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
    public void aPolledAlarmBadgesTheAlarmTabUntilTheTabIsOpened() throws Exception {
        MainActivity main = (MainActivity) MainScreenAccess.open();
        Thread.sleep(1100); // the platform's alarm times are whole seconds; the new one must follow the login
        TestApplication.server().raiseAlarm("p1", "c1004", "ALARM_AI_HELMET_NOT_WEAR");
        int alarmTab = main.getTabManager().findTabLocation(10).getTabIndex();
        BottomTabItem tab = main.getTabManager().getTabAt(alarmTab);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60)); // the polling period
        assertTrue(UiTestKit.idleUntil(() -> tab.getTag() instanceof BadgeView && ((BadgeView) tab.getTag()).isShown()));
        tab.performClick();
        assertEquals(alarmTab, main.getTabManager().getCurrentIndex());
        assertFalse(((BadgeView) tab.getTag()).isShown());
    }

    /**
     * Lets the main screen's start-up requests answer within the test: the screen sends them after a fixed one-second
     * wait on another thread (MainActivity.onCreate), so this idles the main looper for two seconds of real time.
     */
    private static void letStartUpFinish() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void heartbeatIsSentEachIntervalOnlyWhenTheIntervalIsAboveZero() throws Exception {
        TestApplication.server().data().addProperty("heartBeatInterval", 0);
        android.app.Activity first = MainScreenAccess.open("operator", "Operator1234");
        // The operator's start-up ends with the password reminder.
        String reminder = first.getString(R.string.login_pwd_coming_soon, 5);
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.latestDialog() != null
                && UiTestKit.findText(UiTestKit.latestDialog(), reminder) != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // no heartbeat: the count below stays 1
        TestApplication.server().data().addProperty("heartBeatInterval", 30);
        MainScreenAccess.open();
        letStartUpFinish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        Thread.sleep(300);
        assertEquals(0, TestApplication.server().heartbeats());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(UiTestKit.idleUntil(() -> TestApplication.server().heartbeats() == 1));
    }

    @Test
    public void onAHookedDeviceTheMainScreenAsksToLogOutAndConfirmingLogsOut() throws Exception {
        // An Xposed hook manager installed on the device, as CollectionUtil.isDeviceHooked looks for it.
        PackageInfo xposed = new PackageInfo();
        xposed.packageName = "de.robv.android.xposed.installer";
        shadowOf(AppTestSupport.app().getPackageManager()).installPackage(xposed);
        MainActivity main = (MainActivity) MainScreenAccess.open();
        letStartUpFinish();
        View dialog = UiTestKit.latestDialog();
        assertNotNull(UiTestKit.findText(dialog, main.getString(R.string.devices_hook)));
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(UiTestKit.idleUntil(main::isFinishing));
        assertEquals("", AppPreferences.getInstance().getEncryptedString("check_privacy_string", "x"));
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
