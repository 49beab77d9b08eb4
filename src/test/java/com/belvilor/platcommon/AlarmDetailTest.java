package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.platcommon.base.BottomTabActivity;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A row of the alarm tab opens the alarm's detail, where the user confirms (deals with) it with a comment. */
@RunWith(RobolectricTestRunner.class)
public class AlarmDetailTest {

    /** Opens the alarm tab (GPS on, location granted, as the list requires) and the detail of its first row. */
    static Activity openFirstAlarmDetail() throws Exception {
        shadowOf(AppTestSupport.app()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION");
        shadowOf((LocationManager) AppTestSupport.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The user confirmed the app's location prompt earlier (PermissionUtils keeps that under the permission's name).
        com.belvilor.platcommon.module.config.AppPreferences.getInstance().putBoolean("android.permission.ACCESS_COARSE_LOCATION", true);
        BottomTabActivity main = AlarmListTest.openAlarmTab();
        ListView list = main.findViewById(R.id.list_view);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_alarm_rl).performClick();
        Intent[] started = new Intent[1];
        assertTrue(AlarmListTest.await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(PlaceHolderActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(PlaceHolderActivity.class, started[0]).setup().get();
    }

    @Test
    public void detailShowsTheAlarmAndConfirmsItWithAComment() throws Exception {
        Activity detail = openFirstAlarmDetail();
        assertTrue(AlarmListTest.await(() -> "Intrusion".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString())));
        assertEquals("Lobby", ((TextView) detail.findViewById(R.id.tv_vcu_name)).getText().toString());

        detail.findViewById(R.id.tv_alarm_pic_deal).performClick();
        ((EditText) detail.findViewById(R.id.et_alarm_pic_tip)).setText("Checked on site");
        detail.findViewById(R.id.tv_alarm_pic_confirm).performClick();
        assertTrue(AlarmListTest.await(() -> detail.getString(R.string.common_handle_success).equals(AppTestSupport.latestToastText())));
    }
}
