/*
 * Tests the replay page's rotation mode, which replays several cameras one after another over a
 * time range. startRotation opens SelectedCameraActivity from the rotation button, ticks cameras
 * in its tree, fills in the last four hours and confirms. Because Robolectric does not deliver
 * results between activities, it hands the picker's result back to the main activity by hand.
 * queue and state read the rotation list's rows through its adapter. One test checks that a camera
 * without records is marked done and that the queue ends with a toast; the other checks that
 * closing the rotation asks for confirmation first.
 */
package com.belvilor.platcommon;

import static com.belvilor.platcommon.LiveViewTest.await;
import static com.belvilor.platcommon.ReplayTest.plays;
import static com.belvilor.platcommon.ReplayTest.replayPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.wisdom.R;
import com.belvilor.view.activity.SelectedCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Replay rotation: the replay page's rotation button, cameras and a time range picked, each camera replayed in turn. */
@RunWith(RobolectricTestRunner.class)
public class ReplayRotationTest {

    /** Opens the replay page, picks the cameras (in this order) and the last four hours for the rotation. */
    private static Activity startRotation(String... cameras) throws Exception {
        Activity main = ReplayTest.openReplay();
        replayPage(main).findViewById(R.id.iv_rotation).performClick();
        // The picker is started for a result, so its intent comes from the started-for-result
        // record of the main activity's shadow.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<SelectedCameraActivity> controller = Robolectric.buildActivity(SelectedCameraActivity.class, started).setup();
        SelectedCameraActivity pick = controller.get();
        RecyclerView list = pick.findViewById(R.id.list_select_camera).findViewById(R.id.rv_status_list);
        // The camera rows are reached by tapping the Headquarters node first; await retries each
        // tap until the row can be tapped.
        assertTrue(await(() -> LiveViewTest.tap(list, "Headquarters")));
        for (String camera : cameras) {
            assertTrue(await(() -> LiveViewTest.tap(list, camera)));
        }
        // The same pattern is used for both fields; the start is 4 × 3,600,000 ms, four hours
        // before now.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ((EditText) pick.findViewById(R.id.et_start_time)).setText(format.format(new Date(System.currentTimeMillis() - 4 * 3_600_000L)));
        ((EditText) pick.findViewById(R.id.et_end_time)).setText(format.format(new Date()));
        // Confirms the picker without a clicked view; the result code and intent read below come
        // from this call.
        pick.onRightClick(null);
        controller.pause().stop().destroy();
        // Passes the picker's result code and data to the main activity as its activity result,
        // which is what makes the rotation queue appear.
        shadowOf(main).receiveResult(started, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        return main;
    }

    private static ListView queue(Activity main) {
        return replayPage(main).findViewById(R.id.fragment_record_browse_lv_rotation);
    }

    /** The state shown for the queue's camera at position. */
    private static String state(Activity main, int position) {
        ListView queue = queue(main);
        // getView is called without a convertView, so a fresh row is built from the adapter's
        // current state without laying out the ListView.
        View row = queue.getAdapter().getView(position, null, queue);
        return ((TextView) row.findViewById(R.id.item_rotation_list_status_tv_name)).getText() + ":"
                + ((TextView) row.findViewById(R.id.item_rotation_list_status_tv_status)).getText();
    }

    @Test
    public void eachPickedCameraReplaysTheRangeInTurn() throws Exception {
        Activity main = startRotation("Lobby", "Front Gate");
        assertTrue(queue(main).isShown());
        assertFalse(replayPage(main).findViewById(R.id.view_dev_list).isShown());
        // Lobby has no records in the range: it is done at once and Front Gate plays.
        assertTrue(await(() -> plays(main, "rec1")));
        // Queue positions follow the picked order: Lobby at 0, Front Gate at 1.
        assertEquals("Lobby:" + main.getString(R.string.module_rotation_finish), state(main, 0));
        assertEquals("Front Gate:" + main.getString(R.string.module_rotationing), state(main, 1));
        // The same end-of-segment report as in ReplayTest moves Front Gate from rec1 to rec2; the
        // second report ends its last segment and with it the rotation.
        ReplayTest.video(main).reportState(20005, "");
        assertTrue(await(() -> plays(main, "rec2")));
        ReplayTest.video(main).reportState(20005, "");
        String finished = main.getString(R.string.module_record_rotation_finish);
        assertTrue(await(() -> finished.equals(AppTestSupport.latestToastText())));
        // When the rotation ends, the page shows the device tree again in place of the queue.
        assertFalse(queue(main).isShown());
        assertTrue(replayPage(main).findViewById(R.id.view_dev_list).isShown());
    }

    @Test
    public void closingTheRotationAsksFirst() throws Exception {
        Activity main = startRotation("Front Gate", "Lobby");
        assertTrue(await(() -> plays(main, "rec1")));
        // With Front Gate picked first, Lobby waits in the queue while rec1 plays.
        assertEquals("Lobby:" + main.getString(R.string.module_wait_rotation), state(main, 1));
        replayPage(main).findViewById(R.id.iv_rotation_close).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.module_exit_the_rotation), ((TextView) ask.findViewById(R.id.message)).getText().toString());
        // Opening the dialog alone does not end the rotation.
        assertTrue(queue(main).isShown());
        ask.findViewById(R.id.confirm).performClick();
        // Confirming stops the player and swaps the queue back for the device tree.
        assertTrue(await(() -> !ReplayTest.player(main).isPlaying()));
        assertFalse(queue(main).isShown());
        assertTrue(replayPage(main).findViewById(R.id.view_dev_list).isShown());
    }
}
