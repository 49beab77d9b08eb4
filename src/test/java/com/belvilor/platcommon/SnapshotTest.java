/*
 * Exercises the three header pages of the bottom snap tab, plus the photo viewer: page 0 lists
 * platform snapshots per picked camera, page 1 shows local snapshots by year, and page 2 groups
 * local snapshots by day. snapTabPage logs in and runs the given recorder before switching tabs,
 * so the SnapFileRecord rows it saves are in place when the pages load. Local snapshot times are
 * given as ages in ms back from now. The photoViewerOpenedBy helpers take the next started intent,
 * check that it targets PhotoActivity, then build and destroy that activity so the next open is
 * allowed.
 */
package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.belvilor.platcommon.base.BottomTabActivity;
import com.belvilor.platcommon.base.LazyFragment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.protocol.snap.SnapBean;
import com.belvilor.platcommon.ui.module.videotape.snap.PhotoActivity;
import com.belvilor.platcommon.cache.SnapFileRecord;
import com.belvilor.platcommon.feature.home.snap.group.SnapGroupFragment;
import com.belvilor.platcommon.snap.list.PlatSnapListFragment;
import com.belvilor.platcommon.ui.module.me.SnapListFragment;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The snapshots tab's pages: platform snapshots by camera, local snapshots, the snapshot group page. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotTest {

    /**
     * The null view passes position as both position and id, so the grid's item-click listener
     * must not rely on the view.
     */
    private static Intent photoViewerOpenedBy(GridView grid, int position) {
        grid.performItemClick(null, position, position);
        // The null view makes the other helper skip its click and only check the started intent.
        return photoViewerOpenedBy(null);
    }

    private static Intent photoViewerOpenedBy(View view) {
        if (view != null) {
            view.performClick();
        }
        // Takes the next intent from the application's started-activity queue and removes it from
        // that queue.
        Intent next = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PhotoActivity.class.getName(), next.getComponent().getClassName());
        // The viewer opens and is closed again (openPhotos launches it again only after it is closed).
        org.robolectric.Robolectric.buildActivity(PhotoActivity.class, next).setup().destroy();
        // Returns the intent so callers could inspect its extras.
        return next;
    }

    /** A local snapshot as the live view records it. */
    private static void recordLocalSnap() {
        // A 60_000 ms age means the snapshot was taken one minute ago.
        recordLocalSnap("c1001", "Gate", "/sdcard/snap/c1001.jpg", 60_000);
    }

    private static void recordLocalSnap(String cameraId, String name, String path, long age) {
        // The record belongs to the user id held in the settings store after login.
        SnapFileRecord snap = new SnapFileRecord(AppInfo.getSettingsStore().getUserId(), cameraId);
        snap.setImagePath(path);
        snap.setImageName(name);
        snap.setSnapTime(System.currentTimeMillis() - age);
        // The record must be saved before the tab opens, because snapTabPage runs the recorder
        // before clicking the tab.
        snap.save();
    }

    @Test
    public void platformSnapshotsOfAPickedCameraOpenInThePhotoViewer() throws Exception {
        LazyFragment fragment = snapTabPage(0);
        assertTrue(fragment instanceof PlatSnapListFragment);
        Activity page = fragment.getActivity();
        // Opens the camera picker, which is started for a result.
        fragment.getView().findViewById(R.id.fragment_plat_snap_list_tv_select).performClick();
        // The picker activity is never run; the test answers its request directly below.
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        // Extras for the chosen camera: its id, its name, and status 1.
        Intent picked = new Intent().putExtra("NODE_BEAN_ID", "c1001").putExtra("NODE_BEAN_NAME", "Gate").putExtra("NODE_BEAN_STATUS", 1);
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, picked);
        RecyclerView rows = fragment.getView().findViewById(R.id.fragment_plat_snap_list_recycler);
        // Waits until the server's snapshots for c1001 fill two rows and the list is visible.
        assertTrue(ScreenSupport.await(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() == 2));
        // An unspecified measure followed by a 1000×4000 layout creates the row views, so that
        // getChildAt(0) exists.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        View first = rows.getChildAt(0).findViewById(R.id.item_plat_snap_list_layout_left);
        assertEquals("Gate", ((TextView) first.findViewById(R.id.tv_camera_name)).getText().toString());
        photoViewerOpenedBy(first);

        // A full page (400) of snaps taken at three times, not in time order, is shown newest first in day pairs.
        java.util.List<SnapBean> snaps = new java.util.ArrayList<>();
        // i % 3 spreads the snaps over three days: remainder 0 gets 134 snaps, and remainders 1
        // and 2 get 133 each.
        for (int i = 0; i < 400; i++) {
            snaps.add(new com.google.gson.Gson().fromJson("{\"contentId\": \"p" + i + "\", \"cameraId\": \"c1001\", \"snapTime\": \"2026-12-1"
                    + i % 3 + " 08:00:00\"}", SnapBean.class));
        }
        ((PlatSnapListFragment) fragment).showSnaps(null, snaps);
        // Each row pairs two snaps of the same day: 134 / 2 = 67, and 133 rounded up is 67 each,
        // giving 201 rows.
        assertEquals(67 + 67 + 67, rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        // Newest first, so the first row carries the latest of the three days.
        assertEquals("12月12日", ((TextView) rows.getChildAt(0).findViewById(R.id.item_plat_snap_list_tv_date)).getText().toString());
    }

    /** Logs in, records a local snapshot, opens the bottom "snap" tab and its header page; returns that page. */
    private static LazyFragment snapTabPage(int page) throws Exception {
        // The default recorder saves the one-minute-old Gate snapshot.
        return snapTabPage(page, SnapshotTest::recordLocalSnap);
    }

    /** Logs in, records the snapshots given, opens the bottom "snap" tab and its header page; returns that page. */
    private static LazyFragment snapTabPage(int page, Runnable snapshots) throws Exception {
        BottomTabActivity main = (BottomTabActivity) MainScreenTest.loginAndOpenMain();
        snapshots.run();
        // Tab index 1 is the snap tab.
        main.getTabManager().getTabAt(1).performClick();
        // With a condition that is already true, await idles the main looper once and returns at
        // once.
        ScreenSupport.await(() -> true);
        main.getTabManager().getCurrentTab().selectFragment(main, page);
        ScreenSupport.await(() -> true);
        return main.getTabManager().getCurrentTab().getFragment(page);
    }

    @Test
    public void localSnapshotsShowAndOpenInThePhotoViewer() throws Exception {
        // Besides the one just taken, a snapshot of last New Year's Eve: this year's section comes first.
        java.util.Calendar eve = java.util.Calendar.getInstance();
        // The age reaches back to noon on the last day of the previous year, so the Lobby snapshot
        // falls in last year's section.
        int year = eve.get(java.util.Calendar.YEAR);
        eve.set(year - 1, java.util.Calendar.DECEMBER, 31, 12, 0);
        long age = System.currentTimeMillis() - eve.getTimeInMillis();
        View page = snapTabPage(1, () -> {
            recordLocalSnap();
            recordLocalSnap("c1002", "Lobby", "/sdcard/snap/c1002.jpg", age);
        }).getView();
        // The first year header shows the current year, which holds the Gate snapshot.
        assertEquals(String.valueOf(year), ((TextView) page.findViewById(R.id.tv_year)).getText().toString());
        GridView grid = page.findViewById(R.id.grid_view);
        // This grid holds only the current year's Gate snapshot; Lobby belongs to the older
        // section.
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Gate", ((TextView) cell.findViewById(R.id.tv_camera_name)).getText().toString());
        photoViewerOpenedBy(cell.findViewById(R.id.iv_snap));
    }

    @Test
    public void snapshotGroupPageShowsADayTileThenThePhotos() throws Exception {
        GridView grid = snapTabPage(2).getView().findViewById(R.id.grid_snap_group);
        // One day tile, then that day's photos (all recorded today).
        assertEquals(1 + SnapFileRecord.loadRecent(AppInfo.getSettingsStore().getUserId(), "").size(), grid.getAdapter().getCount());
        // The day tile is a plain TextView, so photos start at position 1.
        assertTrue(grid.getAdapter().getView(0, null, grid) instanceof TextView);
        photoViewerOpenedBy(grid, 1);
    }

    /** A small JPEG picture in the app's files. */
    private static String picture(String name) throws java.io.IOException {
        // Writes a 64×48 JPEG into the app's files so the viewer has a real picture to decode and
        // show.
        java.io.File file = new java.io.File(AppTestSupport.app().getFilesDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getPath();
    }

    @Test
    public void photoViewerShowsTheSnapshotsWithIndexZoomAndTurn() throws Exception {
        String gate = picture("gate.jpg");
        String lobby = picture("lobby.jpg");
        GridView grid = snapTabPage(1, () -> {
            // Gate is two minutes old and Lobby one minute old.
            recordLocalSnap("c1001", "Gate", gate, 120_000);
            recordLocalSnap("c1002", "Lobby", lobby, 60_000);
        }).getView().findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        String[] names = new String[2];
        // The names are read from the grid so the viewer's checks follow the grid's order,
        // whatever its sorting.
        for (int i = 0; i < 2; i++) {
            names[i] = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_camera_name)).getText().toString();
        }
        View first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_snap);
        first.performClick();
        Intent opened = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<PhotoActivity> controller =
                org.robolectric.Robolectric.buildActivity(PhotoActivity.class, opened).setup().visible();
        try {
            PhotoActivity photos = controller.get();
            // While the viewer shows, another tap opens no second one.
            first.performClick();
            // A second tap while the viewer is showing must start nothing.
            org.junit.Assert.assertNull(shadowOf(AppTestSupport.app()).getNextStartedActivity());
            TextView index = photos.findViewById(R.id.photo_browser_page_indicator);
            TextView name = photos.findViewById(R.id.photo_browser_page_name);
            // The indicator reads 1-based index/total.
            assertEquals("1/2", index.getText().toString());
            assertEquals(names[0], name.getText().toString());
            androidx.viewpager.widget.ViewPager pager = photos.findViewById(R.id.photo_browser_view_pager);
            // Without smooth scrolling the page change is immediate, so the labels update before
            // the asserts.
            pager.setCurrentItem(1, false);
            assertEquals("2/2", index.getText().toString());
            assertEquals(names[1], name.getText().toString());

            // A double tap on the photo zooms it in.
            java.util.List<uk.co.senab.photoview.PhotoView> shown = ReplayTest.find(pager, uk.co.senab.photoview.PhotoView.class, new java.util.ArrayList<>());
            // Waits for the picture to load into the first photo.
            assertTrue(ScreenSupport.await(() -> shown.get(0).getDrawable() != null));
            uk.co.senab.photoview.PhotoView photo = shown.get(0);
            // The taps go to the page view so they reach the photo through normal dispatch.
            View page = (View) photo.getParent();
            float x = photo.getWidth() / 2f;
            float y = photo.getHeight() / 2f;
            long t = android.os.SystemClock.uptimeMillis();
            // Down times (i / 2) × 150 give 0, 0, 150, 150 and event times i × 75 give 0, 75, 150,
            // 225: two taps 150 ms apart, each held 75 ms.
            int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP};
            for (int i = 0; i < 4; i++) {
                page.dispatchTouchEvent(android.view.MotionEvent.obtain(t + (i / 2) * 150, t + i * 75, actions[i], x, y, 0));
            }
            // The zoom is animated, so the looper is advanced in 20 ms steps, at most 40 times
            // (800 ms), until the scale passes 1.01.
            for (int i = 0; i < 40 && photo.getScale() <= 1.01f; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                Thread.sleep(20);
            }
            assertTrue(photo.getScale() > 1.01f);

            // Turn to landscape and back.
            View turn = photos.findViewById(R.id.photo_browser_page_fullscreen);
            turn.performClick();
            assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, photos.getRequestedOrientation());
            // configurationChange hands the activity the landscape configuration that the
            // orientation request alone does not apply.
            android.content.res.Configuration land = new android.content.res.Configuration(photos.getResources().getConfiguration());
            land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
            controller.configurationChange(land);
            turn.performClick();
            assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, photos.getRequestedOrientation());
            photos.findViewById(R.id.photo_browser_page_exit).performClick();
            assertTrue(photos.isFinishing());
        } finally {
            // Tears the viewer down even when an assert fails, because the app opens a new viewer
            // only after the previous one is closed.
            controller.pause().stop().destroy();
        }
        // Closed, the viewer opens again.
        photoViewerOpenedBy(first);
    }

    @Test
    public void snapshotGroupPageHasADayTileWithItsCountBeforeEachDay() throws Exception {
        // Hours and minutes are zeroed, so today is a point near midnight at the start of the
        // current day.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        long today = day.getTimeInMillis();
        long now = System.currentTimeMillis();
        GridView grid = snapTabPage(2, () -> {
            // An age of now − today − 1 s puts snapTime at 1 s after that point; the next record
            // lands at 2 s after it, and the third at 36 h before it, on an earlier day.
            recordLocalSnap("c1001", "Gate", "/sdcard/snap/1.jpg", now - today - 1_000);
            recordLocalSnap("c1002", "Lobby", "/sdcard/snap/2.jpg", now - today - 2_000);
            recordLocalSnap("c1001", "Gate", "/sdcard/snap/3.jpg", now - today + 36 * 3_600_000L);
        }).getView().findViewById(R.id.grid_snap_group);
        // 5 = a tile and two photos for today, then a tile and one photo for the earlier day.
        assertEquals(5, grid.getAdapter().getCount());
        String todayTile = ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString();
        // The tile ends with the day in MM月dd日 form, a line break, and the count 2.
        assertTrue(todayTile, todayTile.endsWith(new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date(today)) + "\n2张"));
        // Position 3 is the second tile: 0 is a tile, 1 and 2 are photos, and 4 is the earlier
        // day's photo.
        String earlierTile = ((TextView) grid.getAdapter().getView(3, null, grid)).getText().toString();
        assertTrue(earlierTile, earlierTile.endsWith(new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date(today - 36 * 3_600_000L)) + "\n1张"));
    }
}
