package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.base.BottomTabActivity;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The alarm tab of the main screen: groups, types, confirm state, rows from the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    /**
     * Runs the main looper until the condition holds or about 30 s pass. The clock moves 20 ms a step and at most 500
     * due tasks run per step, because ultra-ptr's scroll checker re-posts itself until its animation time has passed.
     */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        return await(condition, () -> { });
    }

    /** As {@link #await(BooleanSupplier)}, running afterEachTask after every task of the main looper. */
    static boolean await(BooleanSupplier condition, Runnable afterEachTask) throws InterruptedException {
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1500; i++) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(20));
            for (int k = 0; k < 500 && !looper.isIdle(); k++) {
                looper.runOneTask();
                afterEachTask.run();
            }
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Waits until the list's pull-to-refresh frame has been at rest (not refreshing, header closed) for 1.5 s of the
     * looper's clock. Opening another screen idles the main looper with its clock standing still; should the list's
     * refresh end then, ultra-ptr's scroll checker re-posts itself for ever and the test hangs.
     */
    public static boolean awaitListAtRest(BottomTabActivity main) throws InterruptedException {
        in.srain.cube.views.ptr.PtrFrameLayout ptr = main.findViewById(R.id.layout_ptr_frame);
        long[] restSince = {-1};
        return await(() -> {
            boolean rest = !ptr.isRefreshing() && ptr.getContentView().getTop() == ptr.getPaddingTop();
            long now = android.os.SystemClock.uptimeMillis();
            restSince[0] = !rest ? -1 : restSince[0] < 0 ? now : restSince[0];
            return rest && now - restSince[0] >= 1500;
        });
    }

    /** Logs in, opens the main screen and its alarm tab (function id 10), and waits for the first rows. */
    public static BottomTabActivity openAlarmTab() throws Exception {
        BottomTabActivity main = (BottomTabActivity) MainScreenTest.loginAndOpenMain();
        main.selectFunction(10);
        assertTrue(await(() -> !rowTypes(main).isEmpty()));
        return main;
    }

    /** The type names of the rows the alarm list shows. */
    public static List<String> rowTypes(BottomTabActivity main) {
        List<String> names = new ArrayList<>();
        ListView list = main.findViewById(R.id.list_view);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView name = row.findViewById(R.id.tv_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void groupsFilterTheStandInAlarms() throws Exception {
        BottomTabActivity main = openAlarmTab();
        assertEquals(List.of("Intrusion", "Motion detection"), rowTypes(main));

        // A group picked while the first month is still being fetched is lost (see report), so let that finish.
        assertTrue(awaitListAtRest(main));
        RecyclerView groups = main.findViewById(R.id.rv_alarm_group_type);
        groups.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(await(() -> List.of("Camera offline").equals(rowTypes(main))));
    }

    @Test
    public void aPickedDateRangeFiltersTheAlarmsAndAnEmptyRangeShowsTheEmptyView() throws Exception {
        BottomTabActivity main = openAlarmTab();
        assertTrue(awaitListAtRest(main));
        ViewGroup titleButtons = main.findViewById(R.id.oper_btn_layout);
        titleButtons.getChildAt(titleButtons.getChildCount() - 1).performClick(); // the calendar
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PlaceHolderActivity.class, pick).setup().get();

        // Start and end are days picked in the picker's date dialogs: start 10 days ago, end 5 days ago.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -5);
        pickDay(picker, R.id.layout_end, day);
        day.add(Calendar.DAY_OF_MONTH, 3); // a start after the end is refused first
        pickDay(picker, R.id.layout_start, day);
        TextView confirm = MeTestSupport.findText(picker.findViewById(R.id.oper_btn_layout), picker.getString(R.string.common_txt_confirm));
        confirm.performClick();
        assertEquals(picker.getString(R.string.module_starttime_cannot_after_endtime), AppTestSupport.latestToastText());
        day.add(Calendar.DAY_OF_MONTH, -8);
        pickDay(picker, R.id.layout_start, day);
        confirm.performClick();
        assertTrue(picker.isFinishing());

        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(await(() -> rowTypes(main).isEmpty() && main.findViewById(R.id.empty_view).isShown()));
        assertTrue(awaitListAtRest(main));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime()),
                ((TextView) main.findViewById(R.id.fragment_alarm_tv_today)).getText().toString());
    }

    /** Taps the start or end row of the date picker and sets that day in its date dialog. */
    static void pickDay(Activity picker, int row, Calendar day) {
        picker.findViewById(row).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's button posts its click
    }

    @Test
    public void moreAlarmsLoadPageByPageAndAPullReloadsThem() throws Exception {
        for (int i = 1; i <= 12; i++) {
            TestApplication.server().raiseAlarm("p" + i, "c1001", "ALARM_MOTION");
        }
        BottomTabActivity main = openAlarmTab();
        assertTrue(awaitListAtRest(main));
        assertEquals(10, rowTypes(main).size()); // one page
        ListView list = main.findViewById(R.id.list_view);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the "load more" footer
        // The 4 rows come as a partial page with older months still to fetch. The list's height changes after every
        // task (as when a keyboard or the empty view comes and goes), so it lays out its rows: it must know of them.
        Runnable relayout = () -> {
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
        };
        assertTrue(await(() -> rowTypes(main).size() == 14, relayout));

        TestApplication.server().data().getAsJsonArray("alarms").asList()
                .removeIf(x -> x.getAsJsonObject().get("alarmId").getAsString().startsWith("p"));
        assertTrue(awaitListAtRest(main));
        pullDown(main.findViewById(R.id.layout_ptr_frame));
        // The pull empties the list at once, before the reply: laid out meanwhile, the list must know of that too.
        assertTrue(await(() -> List.of("Intrusion", "Motion detection").equals(rowTypes(main)), relayout));
    }

    /** A finger pulls the list down by 400 px and lets go. */
    static void pullDown(View frame) {
        long t = android.os.SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 90; y <= 450; y += 40) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
    }
}
