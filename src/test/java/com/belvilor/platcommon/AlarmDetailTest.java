/*
 * Robolectric tests of the alarm detail screen opened from the alarm tab. The helpers grant
 * location, show a GPS fix and open the tab, then tap a row and build the PlaceHolderActivity it
 * started. Every wait goes through AlarmListTest.await, which steps the main looper's clock, so
 * the calls run in order on the test thread. The tests check a confirmation with a comment, the
 * picture and video views, replay, live view and navigation, and the correct or false check of
 * intelligent alarms. Each result is checked against both the screen and the test server's alarm
 * records.
 */
package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.platcommon.base.BottomTabActivity;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.ui.module.realtime.RealtimeFragment;
import com.belvilor.platcommon.ui.module.replay.ReplayFragment;
import com.belvilor.platcommon.ui.module.videotape.player.VideoPlayActivity;
import com.belvilor.platcommon.wisdom.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** The alarm detail opened from a row of the alarm tab: picture or video, replay, live, navigation, confirm, check. */
@RunWith(RobolectricTestRunner.class)
public class AlarmDetailTest {

    /** Logs in with GPS on and location granted (as the list requires to open a detail) and opens the alarm tab. */
    static BottomTabActivity openAlarmTabWithLocation() throws Exception {
        // Granted on the application's shadow so every context of the app sees the permissions.
        shadowOf(AppTestSupport.app()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION");
        LocationManager locations = (LocationManager) AppTestSupport.app().getSystemService(Context.LOCATION_SERVICE);
        // The simulated fix at 31.9000, 118.7900 is what later appears as the route start
        // "(31.9,118.79)" in the navigation log.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.9000);
        here.setLongitude(118.7900);
        shadowOf(locations).simulateLocation(here);
        // The user confirmed the app's location prompt earlier (PermissionUtils keeps that under the permission's name).
        com.belvilor.platcommon.module.config.AppPreferences.getInstance().putBoolean("android.permission.ACCESS_COARSE_LOCATION", true);
        // Location and permissions are set up first because the tab opens with them already in
        // place.
        return AlarmListTest.openAlarmTab();
    }

    /** Taps the list's row and opens the detail it starts, once the list is at rest (see AlarmListTest.awaitListAtRest). */
    static Activity openDetail(BottomTabActivity main, int row) throws Exception {
        assertTrue(AlarmListTest.awaitListAtRest(main));
        ListView list = main.findViewById(R.id.list_view);
        // The row is built through the adapter with no convertView instead of being taken from the
        // list's children, so the tap does not depend on the list having laid out that position.
        list.getAdapter().getView(row, null, list).findViewById(R.id.item_alarm_rl).performClick();
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the intent back out.
        Intent[] started = new Intent[1];
        assertTrue(AlarmListTest.await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null));
        // Every detail is hosted by PlaceHolderActivity.
        assertEquals(PlaceHolderActivity.class.getName(), started[0].getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(PlaceHolderActivity.class, started[0]).setup().get();
        // the loading dialog of the picture request covers the buttons until the picture (and its late review state) is in
        assertTrue(AlarmListTest.await(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && d instanceof com.belvilor.platcommon.dialog2.WaitingDialog)));
        return detail;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static JsonObject standInAlarm(String alarmId) {
        // Linear search of the server's "alarms" array by alarmId; getAsJsonObject casts rather
        // than copies, so the tests read what the app's requests wrote into the record.
        for (com.google.gson.JsonElement x : TestApplication.server().data().getAsJsonArray("alarms")) {
            if (alarmId.equals(x.getAsJsonObject().get("alarmId").getAsString())) return x.getAsJsonObject();
        }
        // An unknown id fails the test, naming the id.
        throw new AssertionError("no alarm " + alarmId);
    }

    /** Taps the view until the detail has its camera (it answers "please later" before) and it starts a screen. */
    static Intent tapUntilStarted(Activity detail, int id) throws InterruptedException {
        Intent[] started = new Intent[1];
        assertTrue(AlarmListTest.await(() -> {
            // Taps again on each poll, because taps made before the camera is known start nothing.
            detail.findViewById(id).performClick();
            started[0] = shadowOf(detail).getNextStartedActivity();
            // The detail's own queue is checked first, then the application's, since the screen
            // may be started through either context; the assignment inside the condition keeps
            // whichever intent was found.
            return started[0] != null || (started[0] = shadowOf(AppTestSupport.app()).getNextStartedActivity()) != null;
        }));
        return started[0];
    }

    @Test
    public void detailShowsTheAlarmAndConfirmsItWithAComment() throws Exception {
        BottomTabActivity main = openAlarmTabWithLocation();
        Activity detail = openDetail(main, 0);
        // Awaited because the alarm's fields arrive with a request after the screen opens; row 0
        // is alarm a4.
        assertTrue(AlarmListTest.await(() -> "Intrusion".equals(text(detail, R.id.tv_name))));
        assertEquals("Lobby", text(detail, R.id.tv_vcu_name));

        // Tapping deal before typing lets the confirm tap send the comment with the confirmation.
        detail.findViewById(R.id.tv_alarm_pic_deal).performClick();
        ((EditText) detail.findViewById(R.id.et_alarm_pic_tip)).setText("Checked on site");
        detail.findViewById(R.id.tv_alarm_pic_confirm).performClick();
        assertTrue(AlarmListTest.await(() -> detail.getString(R.string.common_handle_success).equals(AppTestSupport.latestToastText())));
        assertEquals(detail.getString(R.string.module_alarm_confirmed), text(detail, R.id.tv_status));
        // After success the comment field shows the tip formatted from the entered text.
        assertEquals(detail.getString(R.string.module_alarm_confirm_deal_success_tip, "Checked on site"), text(detail, R.id.et_alarm_pic_tip));
        // confirmState 1 and the stored confirmDesc on a4 show that the request reached the server
        // with the comment.
        assertEquals(1, standInAlarm("a4").get("confirmState").getAsInt());
        assertEquals("Checked on site", standInAlarm("a4").get("confirmDesc").getAsString());

        // Back on the list, which reloads after a dealt alarm (and so shows an alarm raised meanwhile).
        TestApplication.server().raiseAlarm("a7", "c1001", "ALARM_MOTION");
        detail.onBackPressed();
        // Activities built separately are not linked by Robolectric, so the detail's result is
        // handed to the main screen by hand, as the system would.
        shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The two earlier rows plus the newly raised a7 make three.
        assertTrue(AlarmListTest.await(() -> AlarmListTest.rowTypes(main).size() == 3));
    }

    @Test
    public void detailShowsPictureOrVideoReplaysGoesLiveAndNavigatesToTheCamera() throws Exception {
        TestApplication.server().raiseAlarm("a5", "c1004", "ALARM_MOTION"); // the phone camera has no position
        BottomTabActivity main = openAlarmTabWithLocation();

        // Newest first: a5 (a picture), then a4 (a video, shown by a frame and a play button).
        Activity picture = openDetail(main, 0);
        assertTrue(AlarmListTest.await(() -> "Motion detection".equals(text(picture, R.id.tv_name))));
        assertEquals("Patrol Phone", text(picture, R.id.tv_vcu_name));
        // tapAndToast is retried inside await until the missing-position message appears, since
        // taps before the camera is loaded give a different answer.
        assertTrue(AlarmListTest.await(() -> picture.getString(R.string.error_camera_no_longitude_and_latitude).equals(
                tapAndToast(picture, R.id.tv_snap))));
        // Once the picture has loaded, the no-picture placeholder is gone, the image shows and the
        // play button stays hidden, which marks a picture alarm.
        assertTrue(AlarmListTest.await(() -> picture.findViewById(R.id.ll_image_no_pic).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, picture.findViewById(R.id.image_view).getVisibility());
        assertEquals(View.GONE, picture.findViewById(R.id.image_play).getVisibility());

        Activity video = openDetail(main, 1);
        assertTrue(AlarmListTest.await(() -> video.findViewById(R.id.image_play).getVisibility() == View.VISIBLE));
        assertEquals("Lobby", text(video, R.id.tv_vcu_name));
        String alarmTime = standInAlarm("a4").get("alarmTime").getAsString();
        // The time is shown exactly as the server's alarmTime string.
        assertEquals(alarmTime, text(video, R.id.tv_time));
        Intent play = tapUntilStarted(video, R.id.image_play);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra(VideoPlayActivity.EXTRA_VIDEO).endsWith("alarm/a4.mp4"));

        // Replay gets a4's camera c1002 and an anchor time equal to alarmTime parsed with the
        // pattern "yyyy-MM-dd HH:mm:ss" in the default time zone.
        Intent replay = tapUntilStarted(video, R.id.tv_record);
        assertEquals(ReplayFragment.class.getName(), replay.getStringExtra(PlaceHolderActivity.EXTRA_FRAGMENT_CLASS_NAME));
        assertEquals("c1002", replay.getStringExtra("cam_id"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(alarmTime).getTime(),
                replay.getLongExtra("anchor_time", 0));

        Intent live = tapUntilStarted(video, R.id.tv_browse);
        assertEquals(RealtimeFragment.class.getName(), live.getStringExtra(PlaceHolderActivity.EXTRA_FRAGMENT_CLASS_NAME));
        // Live view receives the camera as a PayloadBean parcelable whose device id is c1002.
        assertEquals("c1002", ((PayloadBean) live.getParcelableExtra("ext_cam")).getDeviceId());

        // On a camera with a position, snap asks through a dialog naming the camera before
        // navigating.
        video.findViewById(R.id.tv_snap).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(video.getString(R.string.module_navigation_location, "Lobby"),
                ((TextView) ask.findViewById(R.id.message)).getText().toString());
        ask.findViewById(R.id.confirm).performClick();
        // The first log line under tag "AmapNaviPage" holds the route, which must start at the
        // simulated fix and end at Lobby's coordinates (31.9065,118.7961).
        String route = ShadowLog.getLogsForTag("AmapNaviPage").get(0).msg;
        assertTrue(route, route.contains("lat/lng: (31.9,118.79)") && route.endsWith("Lobby lat/lng: (31.9065,118.7961)"));
    }

    @Test
    public void intelligentAlarmsAreCheckedAsCorrectOrFalse() throws Exception {
        TestApplication.server().raiseAlarm("a6", "c1001", "ALARM_AI_HELMET_NOT_WEAR");
        BottomTabActivity main = openAlarmTabWithLocation();
        assertTrue(AlarmListTest.awaitListAtRest(main));
        ((RecyclerView) main.findViewById(R.id.rv_alarm_group_type)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(AlarmListTest.await(() -> List.of("No helmet", "Fire detection").equals(AlarmListTest.rowTypes(main))));

        Activity correct = openDetail(main, 0);
        assertTrue(AlarmListTest.await(() -> correct.findViewById(R.id.button_confirm).isShown()));
        assertEquals(View.GONE, correct.findViewById(R.id.tv_alarm_pic_deal).getVisibility()); // no dealing in this group
        // Marking the alarm correct and submitting sets the status to success and a6's checkState
        // to 2.
        correct.findViewById(R.id.button_confirm).performClick();
        correct.findViewById(R.id.tv_alarm_pic_confirm).performClick();
        assertTrue(AlarmListTest.await(() -> correct.getString(R.string.module_alarm_success).equals(text(correct, R.id.tv_status))));
        assertEquals(2, standInAlarm("a6").get("checkState").getAsInt());

        Activity wrong = openDetail(main, 1);
        assertTrue(AlarmListTest.await(() -> wrong.findViewById(R.id.button_cancel).isShown()));
        // Marking it false with a comment gives a2 checkState 1 and stores the comment as
        // confirmDesc.
        wrong.findViewById(R.id.button_cancel).performClick();
        ((EditText) wrong.findViewById(R.id.et_alarm_pic_tip)).setText("A shadow");
        wrong.findViewById(R.id.tv_alarm_pic_confirm).performClick();
        assertTrue(AlarmListTest.await(() -> wrong.getString(R.string.module_alarm_error).equals(text(wrong, R.id.tv_status))));
        assertEquals(wrong.getString(R.string.module_alarm_confirm_deal_success_tip, "A shadow"), text(wrong, R.id.et_alarm_pic_tip));
        assertEquals(1, standInAlarm("a2").get("checkState").getAsInt());
        assertEquals("A shadow", standInAlarm("a2").get("confirmDesc").getAsString());
    }

    /** Taps the view and returns the toast it raised (null while none). */
    static String tapAndToast(Activity activity, int id) {
        // Cleared first so a toast from an earlier tap is not taken for this one's.
        org.robolectric.shadows.ShadowToast.reset();
        activity.findViewById(id).performClick();
        return AppTestSupport.latestToastText();
    }
}
