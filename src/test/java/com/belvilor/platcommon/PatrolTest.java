/*
 * Checks the intelligent patrol fragment from start to finish. After login the fragment opens in a
 * host activity, and the test waits for the face-capture list to hold one row. It then switches
 * the capture type to vehicles through a confirm dialog and taps the vehicle row to check the
 * detail intent and the screen built from it.
 */
package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.intelligentpatrol.IntelligentPatrolFragment;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Intelligent patrol: face captures, the switch to vehicle captures, and a capture's detail. */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {

    @Test
    public void faceAndVehicleCapturesListAndOpenTheirDetail() throws Exception {
        MainScreenTest.loginAndOpenMain();
        Activity patrol = ScreenSupport.openFragment(IntelligentPatrolFragment.class, null);
        RecyclerView rows = patrol.findViewById(R.id.recycler_view);
        // The adapter fills after a server answer, so the test waits for exactly one row.
        assertTrue(ScreenSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1));
        // Robolectric does not lay out the list on its own; measuring and laying it out makes the
        // RecyclerView bind its row views, so getChildAt(0) is not null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("30", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_age)).getText().toString());

        patrol.findViewById(R.id.ll_type_select).performClick();
        patrol.findViewById(R.id.tv_confirm_yes).performClick();
        // Layout is repeated inside the wait because the vehicle rows arrive only after the
        // switch. The vehicle row shows its plate in the tv_gender view.
        assertTrue(ScreenSupport.await(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 2000);
            return rows.getChildCount() == 1
                    && "A12345".contentEquals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_gender)).getText());
        }));
        rows.getChildAt(0).performClick();
        // The detail is started through the application, so the intent is taken from the
        // application's shadow, not the activity's.
        Intent next = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("Demo Motors", next.getStringExtra("carPreBrand"));
        Activity detail = ScreenSupport.open(next);
        assertTrue(((TextView) detail.findViewById(R.id.tv_car_num)).getText().toString().contains("A12345"));
    }
}
