/*
 * Runs the live monitor page end to end under Robolectric: log in, expand the device tree, tap a
 * camera and watch the first PlayView cell, then drive snapshot, recording, split view, full
 * screen, PTZ, talk, sound, stream switch and the refusal cases. await runs the main looper and
 * polls a condition every 100 ms for about 10 s; tap lays out the tree list and clicks the row
 * whose texts, gathered by dump, begin with the wanted name. pickCamera and playFrontGate chain
 * these, so most tests start with Front Gate playing in cell 1. Several tests edit
 * TestApplication.server() data or AppPreferences flags first, which is how each refusal or
 * setting path is reached.
 */
package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.ui.module.realtime.playview.PlayView;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Live view: log in, open the monitor tab, pick a camera in the device tree, play it through the player stand-in; split view, PTZ, the automatic stream switch, refusals. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    /**
     * Idles the main looper before each check so posted work runs first; returns true at the first
     * success, or false after 100 tries with a 100 ms sleep between them.
     */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    /** Logs in, opens the main screen and taps the camera named name in the live page's device tree. */
    static Activity pickCamera(String name) throws Exception {
        Activity main = MainScreenTest.loginAndOpenMain();
        RecyclerView list = main.findViewById(R.id.view_dev_list).findViewById(R.id.rv_status_list);
        // Headquarters is tapped first so that its cameras' rows appear; each tap is retried by
        // await until its row is laid out.
        assertTrue(await(() -> tap(list, "Headquarters")));
        assertTrue(await(() -> tap(list, name)));
        return main;
    }

    /** Lays the list out and taps the item that shows text; false while no such item is shown. */
    static boolean tap(RecyclerView list, String text) {
        // Exact 1080 by 1920 specs force a layout pass so the adapter's rows exist as children
        // before they are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches the first shown text plus the separator, so Lobby does not match a row whose
            // first text is Lobby 2; the result is performClick's, true only when a click listener
            // ran.
            if (dump(list.getChildAt(i)).startsWith(text + "|")) return list.getChildAt(i).performClick();
        }
        return false;
    }

    /** The texts shown in a view and its children, each followed by "|". */
    static String dump(View v) {
        // Depth-first, a TextView's text before its children's: a row holding TextViews Lobby then
        // Online gives Lobby|Online|.
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) b.append(dump(g.getChildAt(i)));
        }
        return b.toString();
    }

    static PlayView firstCell(Activity main) {
        // In single view the picked camera plays in this cell.
        return main.findViewById(R.id.cam_video_1);
    }

    /** The user has already agreed to the app's storage explanation and granted storage access. */
    static void grantStorage() {
        shadowOf(AppTestSupport.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.MANAGE_EXTERNAL_STORAGE");
        for (String key : new String[]{"PERMISSION_SNAP", "PERMISSION_VIDEO"}) {
            com.belvilor.platcommon.module.config.AppPreferences.getInstance().putBoolean(key, true);
        }
    }

    static Activity playFrontGate() throws Exception {
        // Storage is granted before the pick, so snapshot and recording tests find it in place
        // from the start.
        grantStorage();
        Activity main = pickCamera("Front Gate");
        assertTrue(await(() -> firstCell(main).isPlaying()));
        return main;
    }

    @Test
    public void pickedCameraPlaysLive() throws Exception {
        Activity main = playFrontGate();
        // The name is shown inside 【】 brackets and compared as an exact string.
        assertEquals("【Front Gate】", ((TextView) firstCell(main).findViewById(R.id.tv_camera_name)).getText().toString());
    }

    @Test
    public void snapshotWritesAPictureAndShowsSuccess() throws Exception {
        Activity main = playFrontGate();
        main.findViewById(R.id.btn_snap).performClick();
        String text = main.getString(R.string.module_snap_success_toast);
        assertTrue(await(() -> text.equals(AppTestSupport.latestToastText())));
        // Any .jpg in the folder of the cell's snap path counts; listFiles returns null if that
        // folder does not exist, and the length check then throws.
        java.io.File dir = new java.io.File(firstCell(main).getLocalSnapPath()).getParentFile();
        assertTrue(dir.listFiles((d, n) -> n.endsWith(".jpg")).length > 0);
    }

    @Test
    public void recordingOfSevenSecondsIsSavedAndOfThreeRefused() throws Exception {
        // A mounted storage card with about 2 GB in use.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Of 1,000,000 blocks, 500,000 are free and available; with ShadowStatFs's default
        // 4096-byte block size that is about 2 GB free.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        Activity main = playFrontGate();
        main.findViewById(R.id.btn_video).performClick();
        // Three seconds of looper time pass between start and stop, and that clip is refused with
        // module_video_time_least_five.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        main.findViewById(R.id.btn_video).performClick();
        String tooShort = main.getString(R.string.module_video_time_least_five);
        assertTrue(await(() -> tooShort.equals(AppTestSupport.latestToastText())));
        // A new start after the refusal must turn recording on again.
        main.findViewById(R.id.btn_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(firstCell(main).isRecording());
        // Seven seconds pass before the stop, and that clip is accepted with the success toast.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        main.findViewById(R.id.btn_video).performClick();
        String text = main.getString(R.string.module_video_success_toast);
        assertTrue(await(() -> text.equals(AppTestSupport.latestToastText())));
    }

    @Test
    public void offlineCameraIsRefusedWithTheCodesMessage() throws Exception {
        Activity main = MainScreenTest.loginAndOpenMain();
        RecyclerView list = main.findViewById(R.id.view_dev_list).findViewById(R.id.rv_status_list);
        assertTrue(await(() -> tap(list, "Headquarters")));
        assertTrue(await(() -> tap(list, "Warehouse")));
        // Loading Dock sits under Warehouse under Headquarters; tapping it must give
        // error_camera_offline straight away and leave cell 1 stopped.
        assertTrue(await(() -> tap(list, "Loading Dock")));
        assertEquals(main.getString(R.string.error_camera_offline), AppTestSupport.latestToastText());
        assertFalse(firstCell(main).isPlaying());
    }

    @Test
    public void zoomIsRefusedWhileNothingPlays() throws Exception {
        Activity main = MainScreenTest.loginAndOpenMain();
        // With nothing playing, zoom is refused by toast and the cell's zoom stays off.
        main.findViewById(R.id.btn_zoom).performClick();
        assertEquals(main.getString(R.string.error_live_zoom_un_ava), AppTestSupport.latestToastText());
        assertFalse(firstCell(main).isZoomOn());
    }

    @Test
    public void splitViewShowsFourCellsAndPlaysIntoTheSelectedOne() throws Exception {
        Activity main = playFrontGate();
        main.findViewById(R.id.btn_switch).performClick();
        // Cell 4 being shown proves that btn_switch turned on the four-cell grid.
        assertTrue(main.findViewById(R.id.cam_video_4).isShown());
        // Clicking cell 2 selects it, so the next camera picked plays there while cell 1 keeps
        // Front Gate.
        main.findViewById(R.id.cam_video_2).performClick();
        RecyclerView list = main.findViewById(R.id.view_dev_list).findViewById(R.id.rv_status_list);
        assertTrue(await(() -> tap(list, "Lobby")));
        PlayView second = main.findViewById(R.id.cam_video_2);
        assertTrue(await(second::isPlaying));
        assertTrue(firstCell(main).isPlaying());
    }

    @Test
    public void fullScreenTurnsToLandscapeAndBackReturnsToPortrait() throws Exception {
        Activity main = playFrontGate();
        firstCell(main).findViewById(R.id.btn_fullscreen).performClick();
        // Full screen only requests landscape; the test passes a landscape configuration by hand
        // so the activity sees the rotation it asked for before back is pressed.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        android.content.res.Configuration land = new android.content.res.Configuration(main.getResources().getConfiguration());
        land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        main.onConfigurationChanged(land);
        main.onBackPressed();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }

    @Test
    public void ptzPanelSendsTheHeldDirectionThenStop() throws Exception {
        Activity main = playFrontGate();
        main.findViewById(R.id.btn_ptz).performClick();
        View up = main.findViewById(R.id.btn_ptz_up);
        assertTrue(up.isShown());
        // Opening PTZ shows its buttons and hides the device list.
        assertFalse(main.findViewById(R.id.view_dev_list).isShown());
        up.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        // lastPtz reads the last command the server got for c1001: DOWN must send the held
        // direction and UP must send PTZ_STOP.
        assertTrue(await(() -> "PTZ_UP".equals(TestApplication.server().lastPtz("c1001"))));
        up.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(await(() -> "PTZ_STOP".equals(TestApplication.server().lastPtz("c1001"))));
        // A held press that the system cancels (the finger slides off, a dialog takes the touch) stops the camera too.
        up.dispatchTouchEvent(android.view.MotionEvent.obtain(20, 20, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(await(() -> "PTZ_UP".equals(TestApplication.server().lastPtz("c1001"))));
        up.dispatchTouchEvent(android.view.MotionEvent.obtain(20, 30, android.view.MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertTrue(await(() -> "PTZ_STOP".equals(TestApplication.server().lastPtz("c1001"))));
    }

    @Test
    public void talkStartsOnAnAllowedCameraAndEndsOnStop() throws Exception {
        shadowOf(AppTestSupport.app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // RECORD_AUDIO plus the PERMISSION_RECORD flag are set before playback; talk's selected
        // state shows it is on, and stopping the cell with btn_play must clear it.
        com.belvilor.platcommon.module.config.AppPreferences.getInstance().putBoolean("PERMISSION_RECORD", true);
        Activity main = playFrontGate();
        View talk = main.findViewById(R.id.btn_audio_talk);
        talk.performClick();
        assertTrue(await(talk::isSelected));
        firstCell(main).findViewById(R.id.btn_play).performClick();
        assertTrue(await(() -> !talk.isSelected()));
    }

    @Test
    public void listenTurnsTheSoundOnAndOff() throws Exception {
        Activity main = playFrontGate();
        View mute = firstCell(main).findViewById(R.id.btn_audio_mute);
        // Each click flips isVoiceEnabled, starting from off.
        mute.performClick();
        assertTrue(firstCell(main).isVoiceEnabled());
        mute.performClick();
        assertFalse(firstCell(main).isVoiceEnabled());
    }

    @Test
    public void snapshotOnTheServerWhenTheSettingAsks() throws Exception {
        // With user_snap_setting on, only the success toast is checked, and no local file is
        // looked for.
        com.belvilor.platcommon.module.config.AppPreferences.getInstance().putBoolean("user_snap_setting", true);
        Activity main = playFrontGate();
        main.findViewById(R.id.btn_snap).performClick();
        String text = main.getString(R.string.module_snap_success_toast);
        assertTrue(await(() -> text.equals(AppTestSupport.latestToastText())));
    }

    @Test
    public void tokenExpiredEventStopsThePlayers() throws Exception {
        Activity main = playFrontGate();
        // Posting an EmptyMarker on the default EventBus must stop the playing cell.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.belvilor.platcommon.model.EmptyMarker());
        assertTrue(await(() -> !firstCell(main).isPlaying()));
    }

    /** The root views of all windows shown, popups included. */
    @SuppressWarnings("unchecked")
    static java.util.List<View> windowViews() throws Exception {
        // Reads WindowManagerGlobal's private mViews list by reflection, so popup windows outside
        // the activity's view tree can be searched too; getInstance is static, hence invoke(null).
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        // The list is copied so later window changes cannot alter a loop running over it.
        return new java.util.ArrayList<>((java.util.List<View>) views.get(global.getMethod("getInstance").invoke(null)));
    }

    @Test
    public void streamSwitchReplaysTheSubStream() throws Exception {
        Activity main = playFrontGate();
        firstCell(main).findViewById(R.id.btn_stream_switch).performClick();
        String sub = main.getString(R.string.common_txt_sub);
        View item = null;
        // The stream switch opens a popup; every TextView in every window root is scanned and the
        // last one reading common_txt_sub is kept.
        for (View root : windowViews()) {
            for (TextView text : ReplayTest.find(root, TextView.class, new java.util.ArrayList<>())) {
                if (sub.contentEquals(text.getText())) item = text;
            }
        }
        assertNotNull(item);
        item.performClick();
        assertTrue(await(() -> firstCell(main).isPlaying()));
        firstCell(main).findViewById(R.id.btn_stream_switch).performClick();
        // After the sub stream plays and the popup is opened again, the item found earlier must be
        // in dark_red.
        assertEquals(main.getResources().getColor(R.color.dark_red), ((TextView) item).getCurrentTextColor());
    }

    @Test
    public void searchResultIsPlayed() throws Exception {
        Activity main = MainScreenTest.loginAndOpenMain();
        main.findViewById(R.id.view_dev_list).findViewById(R.id.btn_search).performClick();
        android.content.Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(com.belvilor.view.activity.SearchActivity.class.getName(), search.getComponent().getClassName());
        // What the search screen returns for a picked camera (SearchActivity.returnSelectedNode).
        android.content.Intent result = new android.content.Intent().putExtra("NODE_BEAN_ID", "c1002")
                .putExtra("NODE_BEAN_TYPE", "2").putExtra("NODE_BEAN_NAME", "Lobby")
                .putExtra("NODE_BEAN_STATUS", 1).putExtra("NODE_BEAN_DEVICETYPE", 1);
        // The search screen itself never runs: its result is built by hand and returned with
        // RESULT_OK, as if Lobby, id c1002, had been picked.
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, result);
        assertTrue(await(() -> firstCell(main).isPlaying()));
        assertEquals("【Lobby】", ((TextView) firstCell(main).findViewById(R.id.tv_camera_name)).getText().toString());
    }

    @Test
    public void aBrokenStreamIsPlayedOnceMoreOnTheOtherStreamWhenTheSettingAsks() throws Exception {
        Activity main = playFrontGate();
        // The setting is turned on after Front Gate plays, so only the breaks reported below meet
        // it.
        AppConfig.getInstance().setAutoStream(true); // the user's "switch stream automatically" setting
        PlayView cell = firstCell(main);
        com.belvilor.allplayer.AllVideoView player = cell.findViewById(R.id.video_view);
        // The player view reports code 20006; the first time, the app shows
        // camera_error_again_play, plays again and the stream button shows btn_ss_stream_low_nor.
        player.reportState(20006, "stream broken");
        assertTrue(await(() -> main.getString(R.string.camera_error_again_play).equals(AppTestSupport.latestToastText())));
        assertTrue(await(cell::isPlaying));
        android.widget.ImageView stream = cell.findViewById(R.id.btn_stream_switch);
        assertEquals(R.mipmap.btn_ss_stream_low_nor, shadowOf(stream.getDrawable()).getCreatedFromResId());
        // Only one automatic switch: a second break leaves the camera stopped with the failure shown.
        player.reportState(20006, "stream broken");
        // Idle, wait 300 ms, idle again, so work posted with a short delay also runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cell.isPlaying());
        // The tip reads play_failed_code followed by the code, here 20006, and the stream icon
        // keeps the state the first switch gave it.
        assertEquals(main.getString(R.string.play_failed_code) + "20006",
                ((TextView) cell.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals(R.mipmap.btn_ss_stream_low_nor, shadowOf(stream.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCameraIsRefusedWithoutThePlayPermission() throws Exception {
        // JsonArray.remove takes out the first 101 from the first user's permissions before login,
        // so picking Front Gate is refused with module_video_permission_denied.
        TestApplication.server().data().getAsJsonArray("users").get(0).getAsJsonObject()
                .getAsJsonArray("permissions").remove(new com.google.gson.JsonPrimitive(101));
        Activity main = pickCamera("Front Gate");
        assertEquals(main.getString(R.string.module_video_permission_denied), AppTestSupport.latestToastText());
        assertFalse(firstCell(main).isPlaying());
        // The main screen sends its start-up requests after a fixed one-second wait: let them answer within this test.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void splitBarStopsAndPlaysMutesSnapsGoesFullScreenAndLeavesSplit() throws Exception {
        Activity main = playFrontGate();
        main.findViewById(R.id.btn_switch).performClick();
        main.findViewById(R.id.cam_video_2).performClick();
        RecyclerView list = main.findViewById(R.id.view_dev_list).findViewById(R.id.rv_status_list);
        // Split view with Front Gate in cell 1 and Lobby in the selected cell 2; the split bar's
        // buttons then have to act on cell 2 alone.
        assertTrue(await(() -> tap(list, "Lobby")));
        PlayView second = main.findViewById(R.id.cam_video_2);
        assertTrue(await(second::isPlaying));
        // btn_play_split toggles: the first click stops cell 2 and the second plays it again.
        main.findViewById(R.id.btn_play_split).performClick();
        assertTrue(await(() -> !second.isPlaying()));
        main.findViewById(R.id.btn_play_split).performClick();
        assertTrue(await(second::isPlaying));
        main.findViewById(R.id.btn_mute_split).performClick();
        assertTrue(second.isVoiceEnabled());
        assertFalse(firstCell(main).isVoiceEnabled());
        main.findViewById(R.id.btn_snap_split).performClick();
        String snapped = main.getString(R.string.module_snap_success_toast);
        assertTrue(await(() -> snapped.equals(AppTestSupport.latestToastText())));
        // Cell 2's own snap path is checked, so the snapshot must come from the selected cell.
        assertTrue(new java.io.File(second.getLocalSnapPath()).isFile());
        main.findViewById(R.id.btn_fullscreen_split).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        android.content.res.Configuration land = new android.content.res.Configuration(main.getResources().getConfiguration());
        land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        main.onConfigurationChanged(land);
        // Leaving full screen must request portrait, and the portrait configuration is then passed
        // by hand as the landscape one was above.
        main.findViewById(R.id.btn_exit_fullscreen).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        android.content.res.Configuration portrait = new android.content.res.Configuration(land);
        portrait.orientation = android.content.res.Configuration.ORIENTATION_PORTRAIT;
        main.onConfigurationChanged(portrait);
        // Leaving split keeps the selected cell and stops the hidden ones.
        main.findViewById(R.id.btn_switch_split).performClick();
        assertTrue(second.isShown());
        assertFalse(firstCell(main).isShown());
        // Cell 1 is hidden, and its stop is awaited while cell 2 must still be playing.
        assertTrue(await(() -> !firstCell(main).isPlaying()));
        assertTrue(second.isPlaying());
    }

    @Test
    public void ptzCommandsAreStillSentAfterAFailedReply() throws Exception {
        Activity main = playFrontGate();
        main.findViewById(R.id.btn_ptz).performClick();
        // Front Gate is the first entry of the server's cameras array; its status is edited in
        // place, so the next request already sees the change.
        com.google.gson.JsonObject frontGate = TestApplication.server().data().getAsJsonArray("cameras").get(0).getAsJsonObject();
        frontGate.addProperty("status", 0); // the camera drops off the platform: the PTZ reply is an error
        View up = main.findViewById(R.id.btn_ptz_up);
        up.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The error reply's message is shown as a toast.
        assertTrue(await(() -> "The camera is offline".equals(AppTestSupport.latestToastText())));
        // Status is restored before the release, so the stop and the later left press meet an
        // online camera and must still be sent after the failure.
        frontGate.addProperty("status", 1);
        up.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(await(() -> "PTZ_STOP".equals(TestApplication.server().lastPtz("c1001"))));
        View left = main.findViewById(R.id.btn_ptz_left);
        left.dispatchTouchEvent(android.view.MotionEvent.obtain(20, 20, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(await(() -> "PTZ_LEFT".equals(TestApplication.server().lastPtz("c1001"))));
        left.dispatchTouchEvent(android.view.MotionEvent.obtain(20, 30, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(await(() -> "PTZ_STOP".equals(TestApplication.server().lastPtz("c1001"))));
    }
}
