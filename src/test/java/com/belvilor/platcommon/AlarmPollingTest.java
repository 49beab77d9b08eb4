package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belvilor.platcommon.base.BottomTabActivity;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** AlarmPushTask: a new alarm on the platform gives the alarm tab a badge and a notification that opens that tab. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPollingTest {

    @Test
    public void newAlarmIsPolledNotifiedAndOpensTheAlarmTab() throws Exception {
        BottomTabActivity main = (BottomTabActivity) MainScreenTest.loginAndOpenMain();
        Thread.sleep(1100); // the platform's alarm times are whole seconds; the new one must follow the login
        TestApplication.server().raiseAlarm("p1", "c1004", "ALARM_AI_HELMET_NOT_WEAR");
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(60)); // the polling period
        assertTrue(AlarmListTest.await(() -> notifications.size() == 1));

        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(main.getString(R.string.common_new_alarm),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        int alarmTab = main.getTabManager().findTabLocation(10).getTabIndex();
        assertNotEquals(alarmTab, main.getTabManager().getCurrentIndex());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        java.lang.reflect.Method onNewIntent = main.getClass().getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true); // as the system delivers the tap to the running (single-top) main screen
        onNewIntent.invoke(main, tap);
        assertEquals(alarmTab, main.getTabManager().getCurrentIndex());
    }
}
