/*
 * Drives push messages through the push SDK's PushManager after a login that has push turned on,
 * then checks what each message changes on screen and in storage. payload wraps a JSON body as a
 * type plus a Base64 content string, push delivers it under a new message id, and statusAlarm
 * builds a device status alarm stamped with the current time. One test pairs a notification click
 * with its message and expects the alarm detail screen. The other opens a device tree row, then
 * sends offline and online alarms, a bulletin and its withdrawal, and a logout last, since the
 * logout dialog leads back to login.
 */
package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.belvilor.http.protocol.alarm.alarmList.AlarmList;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.bulletin.BulletinDao;
import com.belvilor.platcommon.db.date.MainDateBase;
import com.belvilor.platcommon.session.SessionManager;
import com.belvilor.platcommon.wisdom.R;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Getui push reaching the app's receiving service: alarm taps, device status alarms, bulletins, logout. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {

    /**
     * Builds {"type":type,"content":base64}, where content is the UTF-8 bytes of contentJson in
     * Base64 with NO_WRAP, so no line break lands inside the JSON string; e.g. type alarm with
     * body {} gives {"type":"alarm","content":"e30="}.
     */
    static byte[] payload(String type, String contentJson) {
        String content = Base64.encodeToString(contentJson.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // type goes in without escaping, so it must hold no quote or backslash; the Base64
        // alphabet never needs escaping inside a JSON string.
        return ("{\"type\":\"" + type + "\",\"content\":\"" + content + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    /** Logs in as a user who agreed to push earlier (GetuiPromptDialog): the login screen then starts Getui. */
    static Activity loginWithPush() throws Exception {
        com.belvilor.platcommon.module.config.AppPreferences.getInstance().putBoolean("check_getui", true);
        // Granted through Robolectric's application shadow, so a permission check on it passes
        // without any dialog.
        shadowOf(AppTestSupport.app()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        // Returns the main activity the login opens; callers poll started intents and find views
        // on it.
        return MainScreenTest.loginAndOpenMain();
    }

    @Test
    public void tappedAlarmPushOpensTheAlarmDetail() throws Exception {
        Activity main = loginWithPush();
        // The click and its message share task t1 and message id m1, and the detail is awaited
        // only after both are delivered, so the pair together has to open it.
        assertTrue(PushManager.getInstance().deliverNotificationClick("t1", "m1", "Alarm", "No helmet"));
        assertTrue(PushManager.getInstance().deliverMessage("t1", "m1", payload("alarm",
                "{\"alarmId\":\"a2\",\"deviceId\":\"c1001\",\"alarmType\":\"ALARM_AI_FIRE_DETECTION\","
                        + "\"alarmTime\":\"2026-01-01 10:00:00\",\"alarmState\":\"1\",\"alarmGroup\":\"2\","
                        + "\"alarmTypeName\":\"Fire detection\",\"confirmState\":\"0\",\"checkState\":\"0\"}")));
        // A one-element array lets the lambda store the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the await repeats until one
        // appears and keeps it for the checks below.
        assertTrue(AlarmListTest.await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(PlaceHolderActivity.class.getName(), started[0].getComponent().getClassName());
        // The alarm arrives as a Parcelable under alarm_info inside the bundle extra named bundle;
        // the payload's deviceId is read back through getAlarmDevId.
        AlarmList alarm = started[0].getBundleExtra("bundle").getParcelable("alarm_info");
        assertNotNull(alarm);
        assertEquals("a2", alarm.getAlarmId());
        assertEquals("c1001", alarm.getAlarmDevId());
        // The default passed is false, so a missing extra_getui extra fails this check just as a
        // false one does.
        assertTrue(started[0].getBooleanExtra("extra_getui", false));

        // an alarm the server sends before anyone confirmed it leaves confirmState empty
        assertTrue(PushManager.getInstance().deliverNotificationClick("t1", "m2", "Alarm", "Fire"));
        // This payload carries fewer fields and an empty confirmState, and it must still parse and
        // open a detail for a3.
        assertTrue(PushManager.getInstance().deliverMessage("t1", "m2", payload("alarm",
                "{\"alarmId\":\"a3\",\"deviceId\":\"c1001\",\"alarmType\":\"ALARM_AI_FIRE_DETECTION\","
                        + "\"alarmTime\":\"2026-01-01 10:05:00\",\"alarmState\":\"1\",\"confirmState\":\"\"}")));
        // The first intent was already taken off the queue, so this poll can only return one
        // started after m2.
        assertTrue(AlarmListTest.await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals("a3", started[0].getBundleExtra("bundle").<AlarmList>getParcelable("alarm_info").getAlarmId());
    }

    /**
     * Delivers a message with no click before it, under task t2, with a message id from
     * System.nanoTime so each call normally gets a new id; returns the SDK's delivery result.
     */
    static boolean push(String type, String contentJson) {
        return PushManager.getInstance().deliverMessage("t2", "m" + System.nanoTime(), payload(type, contentJson));
    }

    /**
     * The time is formatted as yyyy-MM-dd HH:mm:ss in the default locale; alarm id s1 is fixed, so
     * calls differ only in type, device and time, e.g. ALARM_PU_OFFLINE for c1002.
     */
    static String statusAlarm(String type, String deviceId) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        return "{\"alarmId\":\"s1\",\"deviceId\":\"" + deviceId + "\",\"alarmType\":\"" + type + "\",\"alarmTime\":\""
                + now + "\",\"alarmState\":\"1\",\"confirmState\":\"0\",\"checkState\":\"0\"}";
    }

    @Test
    @Config(qualifiers = "w360dp-h1800dp")
    public void statusAlarmsBulletinsAndLogoutPushesReachTheirScreens() throws Exception {
        Activity main = loginWithPush();
        View tree = main.findViewById(R.id.list_device);
        assertTrue(ScreenSupport.await(() -> MeTestSupport.findText(tree, "Headquarters") != null));
        // Clicks the whole row around the Headquarters text, since row climbs to the
        // RecyclerView's direct child.
        row(MeTestSupport.findText(tree, "Headquarters")).performClick();
        assertTrue(ScreenSupport.await(() -> MeTestSupport.findText(tree, "Lobby") != null));
        assertTrue(ScreenSupport.await(() -> lobbyIcon(tree).isSelected())); // online

        // c1002 is the Lobby camera: its offline alarm must clear the icon's selected state and
        // the online alarm must set it again.
        assertTrue(push("alarm", statusAlarm("ALARM_PU_OFFLINE", "c1002")));
        assertTrue(ScreenSupport.await(() -> !lobbyIcon(tree).isSelected()));
        assertTrue(push("alarm", statusAlarm("ALARM_PU_ONLINE", "c1002")));
        assertTrue(ScreenSupport.await(() -> lobbyIcon(tree).isSelected()));

        // announceId 77 is the key the later steps use to find the dialog and the stored rows.
        String bulletin = "{\"announceId\":77,\"title\":\"Drill\",\"content\":\"Fire drill at 3 pm\",\"footPublisher\":\"Office\"}";
        assertTrue(push("announce_notify", bulletin));
        SessionManager sessions = SessionManager.getInstance();
        BulletinDao bulletins = MainDateBase.getInstance(main).getBulletinDao();
        assertTrue(ScreenSupport.await(() -> sessions.getBulletinDialog() != null && sessions.getBulletinDialog().getAnnounceId() == 77
                && sessions.getBulletinDialog().isShowing()));
        // Exactly one stored row for 77, and it belongs to the logged-in user's id.
        assertEquals(1, bulletins.findByAnnounceId(77).size());
        assertEquals(AppInfo.getSettingsStore().getUserId(), bulletins.findByAnnounceId(77).get(0).getUserId());
        // Terminating the same id must both hide the dialog and delete its stored row.
        assertTrue(push("announce_terminate", "{\"announceId\":77}"));
        assertTrue(ScreenSupport.await(() -> !sessions.getBulletinDialog().isShowing() && bulletins.findByAnnounceId(77).isEmpty()));

        // The logout carries code 3, the current user's id and an empty sessionId, and the dialog
        // must show common_session_error_3.
        assertTrue(push("client_logout", "{\"sessionId\":\"\",\"code\":3,\"userId\":\"" + AppInfo.getSettingsStore().getUserId() + "\"}"));
        assertTrue(ScreenSupport.await(() -> dialogText(R.id.tv_ui_message) != null));
        assertEquals(main.getString(R.string.common_session_error_3), dialogText(R.id.tv_ui_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick(); // back to login
        // The confirm must lead main to start another activity, which awaitStarted has to return.
        assertNotNull(MeTestSupport.awaitStarted(main));
    }

    /** The text of the view in the latest dialog shown, or null. */
    static String dialogText(int id) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that exists but is no longer showing counts as none, so a caller's wait keeps
        // going instead of reading an old dialog.
        TextView text = d == null || !d.isShowing() ? null : d.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Walks up from v until its parent is a RecyclerView and returns that ancestor, the list row;
     * v must lie inside a RecyclerView, or the walk runs past the view tree.
     */
    static View row(View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static View lobbyIcon(View tree) {
        // The selected state of this icon is what the test reads as the Lobby camera being online.
        return row(MeTestSupport.findText(tree, "Lobby")).findViewById(R.id.image_left);
    }
}
