/*
 * The phone acts as a GB28181 camera that the user picks on the soft devices tab. The shared pick
 * flow logs in, checks the empty-selection refusal, confirms the push dialog and two permission
 * notices, then builds the SoftBodyActivity from the intent the main screen started. The first
 * test waits for the status line to reach ready, checks the access server's catalog, then drives a
 * call and a hang-up and reads each status. The second test checks location reports, a voice
 * broadcast's audio target and the screen closing on network loss. Both wait by idling the main
 * looper and sleeping in bounded loops of about 10 s.
 */
package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.autulin.gb28181library.JNIBridge;
import com.belvilor.platcommon.base.BottomTabActivity;
import com.belvilor.platcommon.softbody.SoftBodyActivity;
import com.belvilor.platcommon.wisdom.R;
import com.google.gson.JsonObject;
import com.qualerix.simplesip.ua.Receiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.AccessServer;

/** The phone as a GB28181 camera, picked on the Soft devices tab: it registers with the access stand-in, pushes on its call. */
@RunWith(RobolectricTestRunner.class)
public class SoftDeviceTest {

    /**
     * The device code the access server is asked about for catalog, call, broadcast and hang-up;
     * it must match the code the phone registers with.
     */
    private static final String CODE = "34020000001320001004";

    /**
     * Polls at most 100 times, 100 ms apart, running the main looper's queued work each round; the
     * final assertEquals makes a timeout fail with the text actually shown.
     */
    private static void awaitStatus(TextView status, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.contentEquals(status.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(text, status.getText().toString());
    }

    /** Confirms the app's permission notice with that message; the main screen's own dialogs may show meanwhile. */
    private static void confirmNotice(int message) throws InterruptedException {
        // Resolved once so that each poll compares the dialog's message text against a plain
        // string.
        String text = AppTestSupport.app().getString(message);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Every dialog shown so far is scanned, so unrelated dialogs from the main screen are
            // passed over until the one whose tv_msg matches appears.
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                TextView shown = dialog.findViewById(R.id.tv_msg);
                if (dialog.isShowing() && shown != null && text.contentEquals(shown.getText())) {
                    dialog.findViewById(R.id.tv_confirm).performClick();
                    return;
                }
            }
            Thread.sleep(100);
        }
        // Reached after about 10 s without a matching visible dialog.
        throw new AssertionError("no notice: " + text);
    }

    /** Logs in, picks Patrol Phone on the Soft devices tab and opens the SoftBodyActivity that the pick starts. */
    private static ActivityController<SoftBodyActivity> pickPatrolPhone() throws Exception {
        // The grants are in place before login, so every permission check made during the pick
        // finds them granted.
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BottomTabActivity main = (BottomTabActivity) MainScreenTest.loginAndOpenMain();
        // Walks the tabs until getTabAt returns null and clicks each one titled like the soft
        // devices tab; the loop does not stop at the first match.
        for (int i = 0; main.getTabManager().getTabAt(i) != null; i++) {
            if (main.getString(R.string.main_bottom_tab_soft).equals(main.getTabManager().getTabAt(i).getTitleText())) {
                main.getTabManager().getTabAt(i).performClick();
            }
        }
        // The clicked tab's first fragment holds the device list; its view exists only after the
        // fragment is created, hence the wait below.
        Fragment tab = main.getTabManager().getCurrentTab().getFragment(0);
        assertTrue(ScreenSupport.await(() -> tab.getView() != null));
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        AddDeviceTest.awaitRows(list, 1);
        // Confirming with nothing checked must be refused with the please-select toast before a
        // row is ticked.
        tab.getView().findViewById(R.id.rt_confirm).performClick();
        assertEquals(main.getString(R.string.please_select_device), AppTestSupport.latestToastText());
        assertEquals("Patrol Phone", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        ((CheckBox) list.getChildAt(0).findViewById(R.id.check_box)).setChecked(true);
        tab.getView().findViewById(R.id.rt_confirm).performClick();
        AddDeviceTest.dialogView(R.id.tv_ui_confirm).performClick(); // "push with this camera?"
        // The two notices are confirmed in this order, location report first, then the
        // single-camera notice.
        confirmNotice(R.string.permission_locaton_report);
        confirmNotice(R.string.permission_single_camera); // shown once the camera's details have come
        Intent body = null;
        // Intents without a component are skipped, and each round idles the looper so the app can
        // go on to start the body screen.
        for (int i = 0; i < 100 && (body == null || body.getComponent() == null); i++) { // past system permission requests
            shadowOf(Looper.getMainLooper()).idle();
            body = shadowOf(main).getNextStartedActivity();
            Thread.sleep(100);
        }
        // The intent itself is the assertion message, so a mismatch shows what was started
        // instead.
        assertEquals(String.valueOf(body), SoftBodyActivity.class.getName(), body.getComponent().getClassName());
        // The captured intent is built into a real activity here, because Robolectric only records
        // started activities and does not launch them.
        return Robolectric.buildActivity(SoftBodyActivity.class, body).setup();
    }

    @Test
    public void pickingPatrolPhoneRegistersAndTheAccessServersCallPushesUntilBye() throws Exception {
        ActivityController<SoftBodyActivity> controller = pickPatrolPhone();
        TextView status = controller.get().findViewById(R.id.tv_des);
        // The ready status has to appear before the access server is queried, since the catalog
        // check below relies on the phone having registered.
        awaitStatus(status, "准备就绪");
        AccessServer access = TestApplication.server().access();
        // The catalog reply must carry this device code inside a DeviceID element.
        assertTrue(access.catalog(CODE).contains("<DeviceID>" + CODE + "</DeviceID>"));

        access.call(CODE);
        awaitStatus(status, "正在推流");
        // The media port the access server offered in its call is the one the app's Receiver now
        // sends video to.
        assertEquals(access.getMediaPort(), Receiver.remote_video_port);
        access.hangUp(CODE);
        awaitStatus(status, "推流结束");

        // Pausing alone is enough for the screen to finish itself; stop and destroy then complete
        // its lifecycle.
        controller.pause();
        assertTrue(controller.get().isFinishing());
        controller.stop().destroy();
    }

    /**
     * Builds a GPS fix stamped with the current time.
     */
    private static android.location.Location fix(double latitude, double longitude) {
        android.location.Location location = new android.location.Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * The last camera with id c1004 wins; the check holds only when a latitude is stored and
     * equals the argument exactly.
     */
    private static boolean standInCameraAt(double latitude) {
        JsonObject camera = null;
        for (com.google.gson.JsonElement c : TestApplication.server().data().getAsJsonArray("cameras")) {
            if ("c1004".equals(c.getAsJsonObject().get("cameraId").getAsString())) {
                camera = c.getAsJsonObject();
            }
        }
        return camera.has("latitude") && camera.get("latitude").getAsDouble() == latitude;
    }

    @Test
    public void voiceBroadcastLocationReportsAndNetworkLoss() throws Exception {
        LocationManager locations = (LocationManager) AppTestSupport.app().getSystemService(Context.LOCATION_SERVICE);
        // Set before the pick, so a fix is already available for the first report when the body
        // screen starts.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(30.1234561, 120.1234561));
        ActivityController<SoftBodyActivity> controller = pickPatrolPhone();
        awaitStatus(controller.get().findViewById(R.id.tv_des), "准备就绪");
        // the first fix is reported at once, the next after the 10 s interval
        assertTrue(ScreenSupport.await(() -> standInCameraAt(30.123457)));
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.5, 121.25));
        // Moves the main looper's clock forward 10 s so that the next periodic report runs without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertTrue(ScreenSupport.await(() -> standInCameraAt(31.5)));

        // voice broadcast: the phone answers, then (after the server's 200) asks for the audio on its voice port
        AccessServer access = TestApplication.server().access();
        access.broadcast(CODE);
        assertTrue(ScreenSupport.await(() -> "127.0.0.1".equals(JNIBridge.receptionServer())));
        access.hangUp(CODE);
        // After the hang-up the reception server is cleared back to null.
        assertTrue(ScreenSupport.await(() -> JNIBridge.receptionServer() == null));

        // losing the network ends the screen
        AppTestSupport.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(
                ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED)));
        // Idling delivers the disconnected-Wi-Fi broadcast to the app's receiver before the finish
        // and the toast are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertEquals("网络发生切换,请重新推流", AppTestSupport.latestToastText());
        controller.pause().stop().destroy();
    }
}
