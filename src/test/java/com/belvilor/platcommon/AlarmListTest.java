package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.base.BottomTabActivity;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The alarm tab of the main screen: groups, types, confirm state, rows from the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    /**
     * Runs the main looper until the condition holds or about 30 s pass. The clock moves 20 ms a step and at most 500
     * due tasks run per step, because ultra-ptr's scroll checker re-posts itself until its animation time has passed.
     */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1500; i++) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(20));
            for (int k = 0; k < 500 && !looper.isIdle(); k++) looper.runOneTask();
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
}
