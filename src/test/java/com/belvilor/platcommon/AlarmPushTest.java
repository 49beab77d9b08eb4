package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.belvilor.http.protocol.alarm.alarmList.AlarmList;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** Getui push: a tapped alarm notification reaches the app's receiving service and opens that alarm's detail. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {

    static byte[] payload(String type, String contentJson) {
        String content = Base64.encodeToString(contentJson.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return ("{\"type\":\"" + type + "\",\"content\":\"" + content + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void tappedAlarmPushOpensTheAlarmDetail() throws Exception {
        // The user agreed to push earlier (GetuiPromptDialog): the login screen then starts Getui.
        com.belvilor.platcommon.module.config.AppPreferences.getInstance().putBoolean("check_getui", true);
        shadowOf(AppTestSupport.app()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        Activity main = MainScreenTest.loginAndOpenMain();
        assertTrue(PushManager.getInstance().deliverNotificationClick("t1", "m1", "Alarm", "No helmet"));
        assertTrue(PushManager.getInstance().deliverMessage("t1", "m1", payload("alarm",
                "{\"alarmId\":\"a2\",\"deviceId\":\"c1001\",\"alarmType\":\"ALARM_AI_FIRE_DETECTION\","
                        + "\"alarmTime\":\"2026-01-01 10:00:00\",\"alarmState\":\"1\",\"alarmGroup\":\"2\","
                        + "\"alarmTypeName\":\"Fire detection\",\"confirmState\":\"0\",\"checkState\":\"0\"}")));
        Intent[] started = new Intent[1];
        assertTrue(AlarmListTest.await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(PlaceHolderActivity.class.getName(), started[0].getComponent().getClassName());
        AlarmList alarm = started[0].getBundleExtra("bundle").getParcelable("alarm_info");
        assertNotNull(alarm);
        assertEquals("a2", alarm.getAlarmId());
        assertEquals("c1001", alarm.getAlarmDevId());
        assertTrue(started[0].getBooleanExtra("extra_getui", false));
    }
}
