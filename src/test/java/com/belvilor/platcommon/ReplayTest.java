/*
 * Tests the monitor tab's replay page against the records the test server holds, and provides
 * helpers that ReplayRotationTest reuses. find walks a view tree collecting views of a type.
 * replayPage climbs from the replay view to the ancestor that also holds the device tree, and
 * player, video and ruler take the first view of their type under that ancestor. openReplay logs
 * in and taps the replay tab, openReplayAndPick then ticks a camera, and plays checks that the
 * player is playing a given record. The tests cover play, pause, speed, the date picker, the
 * record-location toggle, dragging the time ruler, its colours, reverse play, voice, snapshot and
 * recording.
 */
package com.belvilor.platcommon;

import static com.belvilor.platcommon.LiveViewTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.allplayer.AllVideoView;
import com.belvilor.platcommon.ui.module.replay.baseReplayView.ReplayBaseView;
import com.belvilor.platcommon.ui.module.replay.time.TimeRulerBar;
import com.belvilor.platcommon.wisdom.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Replay: log in, open the monitor tab's replay page, pick a camera, its first record plays through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {

    /**
     * Depth-first, with a parent before its children, appending to the caller's list and returning
     * that list, so get(0) in the helpers below is the first match in this order.
     */
    static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** The replay page's root: the nearest ancestor of the replay view that also holds a device tree. */
    static View replayPage(Activity main) {
        // Needs the replay tab to be open. The loop stops at the first ancestor whose own subtree
        // holds view_dev_list.
        View page = main.findViewById(R.id.replay_view);
        while (page.findViewById(R.id.view_dev_list) == null) page = (View) page.getParent();
        return page;
    }

    /** Logs in and opens the monitor tab's replay page. */
    static Activity openReplay() throws Exception {
        // Storage permission is granted before the main screen is created.
        LiveViewTest.grantStorage();
        Activity main = MainScreenTest.loginAndOpenMain();
        String title = main.getString(R.string.module_record_play_title);
        // The tab is found by its title in a tab_tv text view and clicked through that view's
        // parent. Every match is clicked.
        for (TextView text : find(main.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (text.getId() == R.id.tab_tv && title.contentEquals(text.getText())) ((View) text.getParent()).performClick();
        }
        // The replay view exists only once the tab's page is built, so it is awaited.
        assertTrue(await(() -> main.findViewById(R.id.replay_view) != null));
        return main;
    }

    static Activity openReplayAndPick(String camera) throws Exception {
        Activity main = openReplay();
        // The camera list is taken from inside the replay page's view_dev_list, so the search is
        // scoped to that page.
        RecyclerView list = replayPage(main).findViewById(R.id.view_dev_list).findViewById(R.id.rv_status_list);
        assertTrue(await(() -> LiveViewTest.tap(list, "Headquarters")));
        assertTrue(await(() -> LiveViewTest.tap(list, camera)));
        return main;
    }

    static ReplayBaseView player(Activity main) {
        return find(replayPage(main), ReplayBaseView.class, new ArrayList<>()).get(0);
    }

    /** The player stand-in of the replay page. */
    static AllVideoView video(Activity main) {
        return find(replayPage(main), AllVideoView.class, new ArrayList<>()).get(0);
    }

    /** True once the player plays the stand-in's recording contentId. */
    static boolean plays(Activity main, String contentId) {
        // Both parts are needed. The URL picks the record: "rec1" matches a URL ending in
        // /rec1.mp4 but not /rec10.mp4, because of the slash and the suffix. isPlaying rules out a
        // player that has the URL loaded but is stopped.
        return video(main).getUrl().endsWith("/" + contentId + ".mp4") && player(main).isPlaying();
    }

    /** A time of a stand-in recording ("beginTime" or "endTime") in ms. */
    static long recordTime(String contentId, String key) throws Exception {
        // Scans the server's records array. Times are parsed with the same pattern the data is
        // written in, in the default time zone, matching the way aDayFromTheDatePickerIsReplayed
        // writes its own record.
        for (JsonElement e : TestApplication.server().data().getAsJsonArray("records")) {
            JsonObject record = e.getAsJsonObject();
            if (record.get("contentId").getAsString().equals(contentId)) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(record.get(key).getAsString()).getTime();
            }
        }
        // An unknown id fails the test with the id as the message instead of yielding a time.
        throw new AssertionError(contentId);
    }

    static TimeRulerBar ruler(Activity main) {
        return find(replayPage(main), TimeRulerBar.class, new ArrayList<>()).get(0);
    }

    /** Drags the ruler's scale with a finger so that its cursor moves from one time to another. */
    static void drag(TimeRulerBar ruler, long from, long to) {
        ruler.setCursorValue(from);
        // One minute of scale is taken as 8 dp wide, so at density 1 a 30-minute drag is 240 px.
        float unitWidth = 8 * ruler.getResources().getDisplayMetrics().density;
        // The sign is negative because dragging the scale left moves the cursor later: a later
        // target gives dx < 0.
        float dx = -(to - from) / 60_000f * unitWidth;
        // Down, move and up share down time 0, with event times 0, 50 and 100 ms, starting at x =
        // 500 and y = 10.
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 500, 10, 0));
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_MOVE, 500 + dx, 10, 0));
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, 500 + dx, 10, 0));
    }

    @Test
    public void pickedCameraReplaysItsFirstRecord() throws Exception {
        Activity main = openReplayAndPick("Front Gate");
        assertTrue(await(player(main)::isPlaying));
    }

    @Test
    public void replayPausesAndResumes() throws Exception {
        Activity main = openReplayAndPick("Front Gate");
        ReplayBaseView player = player(main);
        assertTrue(await(player::isPlaying));
        View playStop = replayPage(main).findViewById(R.id.btn_play_stop);
        playStop.performClick();
        // Pause and resume go through the player asynchronously, hence the waits.
        assertTrue(await(player::isPaused));
        playStop.performClick();
        assertTrue(await(player::isPlaying));
    }

    @Test
    public void speedUpStepsThroughTheSpeedList() throws Exception {
        Activity main = openReplayAndPick("Front Gate");
        assertTrue(await(player(main)::isPlaying));
        TextView speed = replayPage(main).findViewById(R.id.tv_speed);
        // One press of the speed button takes 1X to 2X, and the player keeps playing after the
        // change.
        assertEquals("1X", speed.getText().toString());
        replayPage(main).findViewById(R.id.btn_player_speed).performClick();
        assertEquals("2X", speed.getText().toString());
        assertTrue(await(player(main)::isPlaying));
    }

    @Test
    public void cameraWithoutRecordsShowsTheCodesMessage() throws Exception {
        // Lobby has no records in the server's data, so the replay page shows its empty-list
        // message.
        Activity main = openReplayAndPick("Lobby");
        String text = main.getString(R.string.video_list_obtained_null);
        assertTrue(await(() -> text.equals(AppTestSupport.latestToastText())));
    }

    @Test
    public void aDayFromTheDatePickerIsReplayed() throws Exception {
        // A record three days back, for the camera the test picks, is added before the page opens,
        // so that day has something to replay.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -3);
        day.set(Calendar.HOUR_OF_DAY, 10);
        JsonObject record = new JsonObject();
        record.addProperty("contentId", "rec9");
        record.addProperty("cameraId", "c1001");
        // The HH:00:00 and HH:30:00 patterns keep the hour (10) and fix the minutes, so the record
        // runs 10:00 to 10:30.
        record.addProperty("beginTime", new SimpleDateFormat("yyyy-MM-dd HH:00:00").format(day.getTime()));
        record.addProperty("endTime", new SimpleDateFormat("yyyy-MM-dd HH:30:00").format(day.getTime()));
        record.addProperty("event", "ALL");
        TestApplication.server().data().getAsJsonArray("records").add(record);
        Activity main = openReplayAndPick("Front Gate");
        assertTrue(await(() -> plays(main, "rec1")));
        TextView date = replayPage(main).findViewById(R.id.tv_date_picker);
        // The picker opens on today: confirming it unchanged keeps the replay where it is (rec2 after rec1 ended).
        video(main).reportState(20005, "");
        assertTrue(await(() -> plays(main, "rec2")));
        date.performClick();
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Checked without waiting: confirming today's date must leave rec2 playing.
        assertTrue(plays(main, "rec2"));
        date.performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate sets the day on the open dialog before its positive button is clicked.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The date field shows the picked day as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), date.getText().toString());
        assertTrue(await(() -> plays(main, "rec9")));
    }

    @Test
    public void theLocationToggleReplaysTheDevicesRecords() throws Exception {
        Activity main = openReplayAndPick("Front Gate");
        assertTrue(await(() -> plays(main, "rec1")));
        TextView location = replayPage(main).findViewById(R.id.tv_record_location);
        location.performClick();
        // The toggle switches the label to module_record_vcu and the records to rec3; a second
        // press returns to rec1.
        assertEquals(main.getString(R.string.module_record_vcu), location.getText().toString());
        assertTrue(await(() -> plays(main, "rec3")));
        location.performClick();
        assertTrue(await(() -> plays(main, "rec1")));
    }

    @Test
    public void draggingTheCursorSeeksInTheSegmentOrLoadsTheOneUnderIt() throws Exception {
        Activity main = openReplayAndPick("Front Gate");
        assertTrue(await(() -> plays(main, "rec1")));
        long rec1 = recordTime("rec1", "beginTime");
        // A drag 30 minutes into rec1 seeks within it: the offset becomes 1800 s, within 1 s, and
        // rec1 keeps playing.
        drag(ruler(main), rec1, rec1 + 30 * 60_000);
        assertEquals(1800, video(main).getVcrOffset(), 1);
        assertTrue(plays(main, "rec1"));
        long rec2 = recordTime("rec2", "beginTime");
        // Ending 10 minutes into rec2 leaves rec1, so rec2 is loaded and plays from 600 s, within
        // 1 s.
        drag(ruler(main), rec1 + 30 * 60_000, rec2 + 10 * 60_000);
        assertTrue(await(() -> plays(main, "rec2") && Math.abs(video(main).getVcrOffset() - 600) <= 1));
    }

    @Test
    public void atASegmentsEndTheNextOnePlays() throws Exception {
        Activity main = openReplayAndPick("Front Gate");
        assertTrue(await(() -> plays(main, "rec1")));
        // The player reports the end of the segment.
        video(main).reportState(20005, "");
        assertTrue(await(() -> plays(main, "rec2")));
    }

    /** The ruler's colour a little left of its cursor, with the scale moved so that this point shows time. */
    private static int colourAt(TimeRulerBar ruler, long time) {
        // At density 1 a minute is 8 px, so msPerPx is 7500 and the cursor is set 150,000 ms after
        // time. The pixel 20 px left of the horizontal centre then shows time.
        float msPerPx = 60_000f / (8 * ruler.getResources().getDisplayMetrics().density);
        ruler.setCursorValue(time + (long) (20 * msPerPx));
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(ruler.getWidth(), ruler.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        ruler.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(ruler.getWidth() / 2 - 20, ruler.getHeight() * 6 / 10);
    }

    /**
     * Native graphics makes draw write real pixels into the bitmap that colourAt reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void normalAndAlarmSegmentsAndAlarmsAreColouredOnTheRuler() throws Exception {
        Activity main = openReplayAndPick("Front Gate");
        assertTrue(await(() -> plays(main, "rec1")));
        TimeRulerBar ruler = ruler(main);
        // A fixed 1000 × 140 px size gives the bitmap in colourAt a non-zero width and height.
        ruler.layout(0, 0, 1000, 140);
        int green = main.getColor(R.color.green);
        long rec2 = recordTime("rec2", "beginTime");
        // Half an hour before rec2 falls in a normal, green segment; 15 minutes after rec2's start
        // falls in an alarm segment.
        assertEquals(green, colourAt(ruler, rec2 - 30 * 60_000));
        assertEquals(main.getColor(R.color.holo_red), colourAt(ruler, rec2 + 15 * 60_000));
        // The intelligent alarm a2 at rec2's start: a mark of its minute, drawn over the green segment.
        assertTrue(await(() -> colourAt(ruler, rec2 - 15_000) != green));
        assertTrue(android.graphics.Color.red(colourAt(ruler, rec2 - 15_000)) > android.graphics.Color.red(green));
        // No record: the ruler's own background.
        assertEquals(main.getColor(R.color.color_c0ffffff), colourAt(ruler, rec2 + 60 * 60_000));
    }

    @Test
    public void slowerStepsReachReverseWhichEndsIntoThePreviousSegment() throws Exception {
        Activity main = openReplayAndPick("Front Gate");
        assertTrue(await(() -> plays(main, "rec1")));
        video(main).reportState(20005, "");
        assertTrue(await(() -> plays(main, "rec2")));
        View slower = replayPage(main).findViewById(R.id.btn_player_backward);
        slower.performClick();
        // From 1X one press of the slower button gives 0.5, and a second gives -1, shown as -1X.
        assertEquals(0.5, video(main).getVcrSpeed(), 0);
        slower.performClick();
        assertEquals("-1X", ((TextView) replayPage(main).findViewById(R.id.tv_speed)).getText().toString());
        assertEquals(-1, video(main).getVcrSpeed(), 0);
        // Played backwards, rec2 ends at its start: rec1 plays backwards from its end.
        video(main).reportState(20005, "");
        // In reverse, the previous record starts from its end, so the expected offset is rec1's
        // length in seconds, for example 1800 for a record of half an hour.
        long length = (recordTime("rec1", "endTime") - recordTime("rec1", "beginTime")) / 1000;
        assertTrue(await(() -> plays(main, "rec1") && video(main).getVcrSpeed() == -1 && video(main).getVcrOffset() == length));
    }

    @Test
    public void replayVoiceSnapshotAndRecording() throws Exception {
        // Mounted external storage with free blocks registered lets the snapshot and the recording
        // save their files.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        Activity main = openReplayAndPick("Front Gate");
        assertTrue(await(() -> plays(main, "rec1")));
        View page = replayPage(main);
        page.findViewById(R.id.btn_audio_mute).performClick();
        assertTrue(player(main).isVoiceOpen());
        page.findViewById(R.id.iv_snap).performClick();
        String snapped = main.getString(R.string.module_snap_success_toast);
        assertTrue(await(() -> snapped.equals(AppTestSupport.latestToastText())));
        // A .jpg in the folder of the snapshot path shows that the snapshot was written.
        assertTrue(new java.io.File(player(main).getLocalSnapPath()).getParentFile().listFiles((d, n) -> n.endsWith(".jpg")).length > 0);
        page.findViewById(R.id.iv_video).performClick();
        assertTrue(await(player(main)::isRecording));
        // Seven seconds of main-looper time pass while recording, before the second click stops
        // it.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        page.findViewById(R.id.iv_video).performClick();
        String saved = main.getString(R.string.module_video_success_toast);
        assertTrue(await(() -> saved.equals(AppTestSupport.latestToastText())));
    }
}
