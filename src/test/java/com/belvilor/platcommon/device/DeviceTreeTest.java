/*
 * Robolectric tests of the device tree on the main screen's monitor tab and of the favourites
 * tree, run against the JSON fixture held by TestApplication.server(). Rows are found by text
 * through UiTestKit, and each asynchronous load is awaited with idleUntil. Some tests change the
 * server's JSON in place, through data() or the live object that camera returns, and then reload
 * with pullDown, reading the resulting order with rowNames; another pushes device state changes
 * through PushManager.deliverMessage with payloads built by stateMessage.
 */
package com.belvilor.platcommon.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.AppTestSupport;
import com.belvilor.platcommon.MainScreenAccess;
import com.belvilor.platcommon.TestApplication;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.ui.module.realtime.playview.PlayView;
import com.belvilor.platcommon.wisdom.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The monitor tab's device tree: groups with (online/total), drill down, breadcrumb back, pull to reload, sorting, status events; the favourites tree. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class DeviceTreeTest {

    @Test
    public void groupsDrillDownAndBreadcrumbBack() throws Exception {
        Activity main = MainScreenAccess.open();
        View tree = main.findViewById(R.id.list_device);
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(tree, "Headquarters") != null));
        // The Headquarters row shows its online/total count; findText matches by prefix, so this
        // needs a shown text starting with "(3/4)".
        assertNotNull(UiTestKit.findText(tree, "(3/4)"));
        UiTestKit.clickRow(tree, "Headquarters");
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(tree, "Warehouse") != null
                && UiTestKit.findText(tree, "Lobby") != null));
        // clickRow climbs to the enclosing RecyclerView item, so "All" is a row in a list, and
        // clicking it goes back to the top level.
        UiTestKit.clickRow(tree, "All");
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(tree, "Lobby") == null
                && UiTestKit.findText(tree, "Headquarters") != null));
    }

    /** The names of the tree's rows, top to bottom. */
    private static List<String> rowNames(View tree) {
        // getChildCount counts only the row views the RecyclerView currently has attached, so rows
        // scrolled out of view would be missing from the result.
        RecyclerView list = tree.findViewById(R.id.rv_status_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** A finger pulling the list down by 400 px and letting go. */
    private static void pullDown(View refresh) {
        long t = SystemClock.uptimeMillis();
        // A short first move of 30 px, then the long one to 410; the events share down time t and
        // x = 50, and come 10 ms apart.
        float[] ys = {10, 40, 410};
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, ys[1], 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, ys[2], 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, ys[2], 0));
    }

    @Test
    public void pullReloadsTheLevelSortedGroupsFirstThenOnlineThenOfflineCameras() throws Exception {
        Activity main = MainScreenAccess.open();
        View tree = main.findViewById(R.id.list_device);
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(tree, "Headquarters") != null));
        UiTestKit.clickRow(tree, "Headquarters");
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(tree, "Lobby") != null));
        // Meanwhile on the platform: a new group and a new camera under Headquarters, and Front Gate goes offline.
        JsonObject data = TestApplication.server().data();
        data.getAsJsonArray("groups").add(JsonParser.parseString(
                "{\"id\":\"g3\",\"name\":\"Annex\",\"parentId\":\"g1\"}"));
        data.getAsJsonArray("cameras").add(JsonParser.parseString("{\"cameraId\":\"c1005\",\"cameraName\":\"Atrium\","
                + "\"groupId\":\"g1\",\"ptzType\":1,\"status\":1,\"platId\":\"p1\"}"));
        // Edits the live fixture object, so the server's next answer reports this camera with
        // status 0.
        camera("c1001").addProperty("status", 0);
        pullDown(tree.findViewById(R.id.rl_status_refresh));
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(tree, "Atrium") != null));
        // Expected order: both groups first, then the online cameras Atrium and Lobby, then Front
        // Gate, now offline, at the bottom.
        assertEquals(java.util.Arrays.asList("Annex", "Warehouse", "Atrium", "Lobby", "Front Gate"), rowNames(tree));
        // An unselected image_left marks an offline camera; the push test below shows Lobby's icon
        // selected while it is online.
        assertFalse(UiTestKit.row(tree, "Front Gate").findViewById(R.id.image_left).isSelected());
    }

    private static JsonObject camera(String id) {
        // Scans the fixture's cameras in order and returns the first with that cameraId as the
        // live Gson object, so changes reach the server's answers; an unknown id fails the test
        // with the id as its message.
        for (JsonElement c : TestApplication.server().data().getAsJsonArray("cameras")) {
            if (id.equals(c.getAsJsonObject().get("cameraId").getAsString())) {
                return c.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /** A Getui pass-through message of a device's online state, as the platform pushes it. */
    private static byte[] stateMessage(String deviceId, String alarmType) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // alarmId is "s" plus the alarm type's length: ALARM_PU_OFFLINE gives s16 and
        // ALARM_PU_ONLINE gives s15, so the two messages this class sends carry different ids.
        String json = "{\"alarmId\":\"s" + alarmType.length() + "\",\"deviceId\":\"" + deviceId + "\",\"alarmType\":\""
                + alarmType + "\",\"alarmTime\":\"" + now + "\",\"alarmState\":\"1\",\"confirmState\":\"0\",\"checkState\":\"0\"}";
        // The alarm JSON is Base64-encoded with NO_WRAP so that no line break ends up inside the
        // outer JSON string value.
        String content = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return ("{\"type\":\"alarm\",\"content\":\"" + content + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void offlineAndOnlineEventsUpdateTheCamerasStateInTheTree() throws Exception {
        // The user agreed to push earlier: the login screen then starts Getui.
        AppPreferences.getInstance().putBoolean("check_getui", true);
        shadowOf(AppTestSupport.app()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        Activity main = MainScreenAccess.open();
        View tree = main.findViewById(R.id.list_device);
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(tree, "Headquarters") != null));
        UiTestKit.clickRow(tree, "Headquarters");
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(tree, "Lobby") != null));
        assertTrue(UiTestKit.row(tree, "Lobby").findViewById(R.id.image_left).isSelected());
        // Delivers the bytes as pass-through message m1 of task t1; the offline event comes first
        // so that the later online event has a change to show.
        assertTrue(PushManager.getInstance().deliverMessage("t1", "m1", stateMessage("c1002", "ALARM_PU_OFFLINE")));
        assertTrue(UiTestKit.idleUntil(() -> !UiTestKit.row(tree, "Lobby").findViewById(R.id.image_left).isSelected()));
        assertTrue(PushManager.getInstance().deliverMessage("t1", "m2", stateMessage("c1002", "ALARM_PU_ONLINE")));
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.row(tree, "Lobby").findViewById(R.id.image_left).isSelected()));
    }

    @Test
    public void favouritesShowTheFolderTreeWithItsCamerasAndACameraPlays() throws Exception {
        Activity main = MainScreenAccess.open();
        main.findViewById(R.id.btn_collection).performClick();
        View favourites = main.findViewById(R.id.view_collect_list);
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(favourites, "Entrances") != null));
        // The folder row shows device_number formatted with "1" and "2".
        assertNotNull(UiTestKit.findText(UiTestKit.row(favourites, "Entrances"), main.getString(R.string.device_number, "1", "2")));
        UiTestKit.clickRow(favourites, "Entrances");
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(favourites, "Night watch") != null
                && UiTestKit.findText(favourites, "Front Gate") != null));
        // Opening Night watch replaces the level: Loading Dock appears, and Front Gate, which sits
        // in Entrances, is no longer shown.
        UiTestKit.clickRow(favourites, "Night watch");
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(favourites, "Loading Dock") != null
                && UiTestKit.findText(favourites, "Front Gate") == null));
        // Entrances is still shown as a list row after drilling in; clicking it brings back the
        // folder's own level with Front Gate.
        UiTestKit.clickRow(favourites, "Entrances");
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(favourites, "Front Gate") != null));
        UiTestKit.clickRow(favourites, "Front Gate");
        PlayView cell = main.findViewById(R.id.cam_video_1);
        // Clicking a camera in the favourites starts playback in the first video cell,
        // cam_video_1.
        assertTrue(UiTestKit.idleUntil(cell::isPlaying));
    }
}
