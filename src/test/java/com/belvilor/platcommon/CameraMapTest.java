/*
 * Logs in, switches the monitor tab's realtime page to its map through a left action, then taps
 * AMap markers at their projected screen points and checks the camera panel and its replay and
 * live buttons. find picks fragments by type out of the activity's fragment manager, and tap turns
 * a marker's position into a down and up touch pair on the map view. Location permissions, the GPS
 * provider and the stored prompt answer are all set before the map is opened.
 */
package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.map.amap.CameraMapFragment;
import com.belvilor.platcommon.ui.module.realtime.RealtimeFragment;
import com.belvilor.platcommon.ui.module.replay.ReplayFragment;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera map: the monitor tab's map toggle, clustered camera markers, a camera's panel and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class CameraMapTest {

    /**
     * Returns the first fragment of the activity's top-level fragment list that is an instance of
     * type, or null; child fragments nested inside those are not searched.
     */
    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static void tap(MapView view, Marker marker) {
        // The map's projection converts the marker's latitude and longitude into screen pixels on
        // the map view.
        Point p = view.getMap().getProjection().toScreenLocation(marker.getPosition());
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp and point, a tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    @Test
    public void mapShowsCamerasAndACamerasPanelOpensReplayAndLive() throws Exception {
        FragmentActivity main = (FragmentActivity) MainScreenTest.loginAndOpenMain();
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The location permission prompt was confirmed earlier and the permissions are granted.
        com.belvilor.platcommon.module.config.AppPreferences.getInstance().putBoolean(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        // The wait's result is not asserted; if the realtime fragment never appears, realtime is
        // null and the next line throws.
        ScreenSupport.await(() -> find(main, RealtimeFragment.class) != null);
        LazyFragment realtime = find(main, RealtimeFragment.class);
        // The left action keyed by the ic_map_show drawable is the map toggle, and it is invoked
        // with a null view.
        realtime.getLeftActions().get(R.drawable.ic_map_show).onClick(null);

        // Both the fragment and its view are awaited, since the MapView is looked up inside that
        // view.
        assertTrue(ScreenSupport.await(() -> find(main, CameraMapFragment.class) != null
                && find(main, CameraMapFragment.class).getView() != null));
        MapView mapView = find(main, CameraMapFragment.class).getView().findViewById(R.id.map);
        AMap map = mapView.getMap();
        assertTrue(ScreenSupport.await(() -> !map.getMapScreenMarkers().isEmpty()));
        // Three cameras are on the map; marker 0 is Front Gate and its panel must show 2
        // unconfirmed alarms.
        assertEquals(3, map.getMapScreenMarkers().size());
        tap(mapView, map.getMapScreenMarkers().get(0));
        TextView name = main.findViewById(R.id.tv_camera_name);
        TextView unconfirmed = main.findViewById(R.id.tv_confirm_no);
        assertTrue(ScreenSupport.await(() -> "Front Gate".contentEquals(name.getText())
                && unconfirmed.getText().toString().contains("2")));

        // Record starts the placeholder activity with ReplayFragment named in its extra and cam_id
        // c1001, the Front Gate id.
        main.findViewById(R.id.tv_record).performClick();
        Intent replay = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertEquals(ReplayFragment.class.getName(), replay.getStringExtra(PlaceHolderActivity.EXTRA_FRAGMENT_CLASS_NAME));
        assertEquals("c1001", replay.getStringExtra("cam_id"));
        // Browse starts the live page the same way, with RealtimeFragment as the fragment class.
        main.findViewById(R.id.tv_browse).performClick();
        Intent live = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertNotNull(live);
        assertEquals(RealtimeFragment.class.getName(), live.getStringExtra(PlaceHolderActivity.EXTRA_FRAGMENT_CLASS_NAME));

        // An offline camera has no live view: the panel says so instead.
        tap(mapView, map.getMapScreenMarkers().get(2));
        // Marker 2 is Loading Dock; its browse must give the offline toast and leave the
        // started-activity queue empty.
        assertTrue(ScreenSupport.await(() -> "Loading Dock".contentEquals(name.getText())));
        main.findViewById(R.id.tv_browse).performClick();
        assertEquals(main.getString(R.string.error_camera_offline), AppTestSupport.latestToastText());
        assertEquals(null, shadowOf(AppTestSupport.app()).getNextStartedActivity());
    }
}
