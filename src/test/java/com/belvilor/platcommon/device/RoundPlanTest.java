/*
 * Robolectric tests of round plans reached from the live view's rotation button: RoundPlanActivity
 * lists plans, AddPlanActivity edits one, and SelectedCameraActivity picks its cameras.
 * Robolectric does not start activities itself, so next builds the activity a caller just started
 * from the queued intent, and returnResult hands the callee's result back. next only peeks at the
 * queue while returnResult takes the intent off it, so a caller's started intent has to be
 * consumed before that caller starts another. newPlan drives the whole create-and-pick flow.
 */
package com.belvilor.platcommon.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.belvilor.platcommon.AppTestSupport;
import com.belvilor.platcommon.MainScreenAccess;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.view.activity.AddPlanActivity;
import com.belvilor.view.activity.RoundPlanActivity;
import com.belvilor.view.activity.SelectedCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Round plans from the live view's rotation button: create with picked cameras (bad round time refused), save and apply, rotation; list, edit, duplicate, delete; refusals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class RoundPlanTest {

    /** Starts the activity the caller just started, with the caller's intent. */
    private static <T extends Activity> T next(Activity caller, Class<T> type) {
        // Peeking leaves the intent queued, so returnResult can later consume the same one.
        Intent started = shadowOf(caller).peekNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Hands the started activity's result back to its caller, as the system does. */
    private static void returnResult(Activity caller, Activity callee) {
        // Takes off the intent that next peeked, so the result is received as the answer to that
        // start.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivity(),
                shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    @Test
    public void createAPlanWithPickedCamerasApplyItAndRotateThroughThem() throws Exception {
        Activity main = MainScreenAccess.open();
        main.findViewById(R.id.btn_lx).performClick();
        RoundPlanActivity plans = next(main, RoundPlanActivity.class);
        AddPlanActivity add = newPlan(plans, "Night round", "Front Gate", "Lobby");
        UiTestKit.row(add.findViewById(R.id.recyclerview_round), "Lobby").findViewById(R.id.tv_camera_time).performClick();
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.latestDialog() != null
                && UiTestKit.latestDialog().findViewById(R.id.et_dialog_input) != null));
        View time = UiTestKit.latestDialog();
        ((EditText) time.findViewById(R.id.et_dialog_input)).setText("5");
        time.findViewById(R.id.tv_dialog_confirm).performClick();
        // 5 is refused with the module_rotation_time_setting toast while the dialog stays open, so
        // 12 is typed into the same input next.
        assertEquals(add.getString(R.string.module_rotation_time_setting), AppTestSupport.latestToastText());
        ((EditText) time.findViewById(R.id.et_dialog_input)).setText("12");
        time.findViewById(R.id.tv_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btn_save_done).performClick();
        // Save-and-apply ends AddPlanActivity with result code 1001; once the plan list receives
        // it, the list finishes and its own result is handed to the main screen.
        assertEquals(1001, shadowOf(add).getResultCode());
        returnResult(plans, add);
        assertTrue(plans.isFinishing());
        returnResult(main, plans);
        String play = main.getString(R.string.common_play);
        // Applying the plan starts the rotation at the first picked camera, announced by a toast
        // of common_play followed by the camera's name.
        assertTrue(UiTestKit.idleUntil(() -> (play + "Front Gate").equals(AppTestSupport.latestToastText())));
        // Advancing 13 s of looper time moves the rotation on to the second camera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals(play + "Lobby", AppTestSupport.latestToastText());
    }

    /** From the plan list: a new plan with the name, its cameras picked in SelectedCameraActivity from Headquarters. */
    private static AddPlanActivity newPlan(RoundPlanActivity plans, String name, String... cameras) throws Exception {
        // Calls the title bar's right action directly with a null view; on the plan list it starts
        // AddPlanActivity, and on AddPlanActivity it opens the camera picker.
        plans.onRightClick(null);
        AddPlanActivity add = next(plans, AddPlanActivity.class);
        ((EditText) add.findViewById(R.id.et_plan_name)).setText(name);
        add.onRightClick(null);
        SelectedCameraActivity pick = next(add, SelectedCameraActivity.class);
        View list = pick.findViewById(R.id.list_select_camera);
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(list, "Headquarters") != null));
        UiTestKit.clickRow(list, "Headquarters");
        // The picker starts at the top level; its cameras only appear after Headquarters is
        // opened.
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(list, cameras[0]) != null));
        for (String camera : cameras) {
            UiTestKit.clickRow(list, camera);
            // Idles after each pick so that each selection is applied before the next click.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Confirms the picks, ending the picker with its result, which returnResult then hands to
        // AddPlanActivity.
        pick.onRightClick(null);
        returnResult(add, pick);
        shadowOf(Looper.getMainLooper()).idle();
        return add;
    }

    @Test
    public void aSavedPlanIsListedOpenedForEditRefusedAsDuplicateAndDeleted() throws Exception {
        Activity main = MainScreenAccess.open();
        main.findViewById(R.id.btn_lx).performClick();
        RoundPlanActivity plans = next(main, RoundPlanActivity.class);
        AddPlanActivity add = newPlan(plans, "Day round", "Lobby");
        // btn_save, unlike btn_save_done in the first test, only saves; the returned result makes
        // the list show the new plan.
        add.findViewById(R.id.btn_save).performClick();
        returnResult(plans, add);
        View list = plans.findViewById(R.id.recyclerview_round);
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(list, "Day round") != null));
        UiTestKit.row(list, "Day round").findViewById(R.id.item_add_rotation_plan_tv_update).performClick();
        AddPlanActivity edit = next(plans, AddPlanActivity.class);
        assertEquals("Day round", ((EditText) edit.findViewById(R.id.et_plan_name)).getText().toString());
        assertTrue(UiTestKit.findText(edit.findViewById(R.id.recyclerview_round), "Lobby") != null);
        // Drops the edit screen's intent from the queue, so next, which only peeks, sees the new
        // plan's intent below.
        shadowOf(plans).getNextStartedActivity();
        plans.onRightClick(null);
        AddPlanActivity again = next(plans, AddPlanActivity.class);
        ((EditText) again.findViewById(R.id.et_plan_name)).setText("Day round");
        again.findViewById(R.id.btn_save).performClick();
        assertEquals(again.getString(R.string.enter_plan_name_exist), AppTestSupport.latestToastText());
        UiTestKit.row(list, "Day round").findViewById(R.id.item_add_rotation_plan_tv_delete).performClick();
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.latestDialog() != null));
        // The plan leaves the list only after the delete dialog is confirmed.
        UiTestKit.latestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(list, "Day round") == null));
    }

    @Test
    public void emptyNameAndNoCamerasAreRefused() throws Exception {
        MainScreenAccess.open();
        // Built with no intent, the screen opens with neither a name nor cameras.
        Activity add = Robolectric.buildActivity(AddPlanActivity.class).setup().get();
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(add.getString(R.string.enter_plan_name), AppTestSupport.latestToastText());
        ((EditText) add.findViewById(R.id.et_plan_name)).setText("Night round");
        // The name is checked first; once a name is set, the empty camera list is refused next.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(add.getString(R.string.module_rotation_please_add_camera), AppTestSupport.latestToastText());
    }
}
