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

    private static Intent photoViewerOpenedBy(GridView grid, int position) {
        grid.performItemClick(null, position, position);
        return photoViewerOpenedBy(null);
    }

    private static Intent photoViewerOpenedBy(View view) {
        if (view != null) {
            view.performClick();
        }
        Intent next = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PhotoActivity.class.getName(), next.getComponent().getClassName());
        // The viewer opens and is closed again (openPhotos launches it again only after it is closed).
        org.robolectric.Robolectric.buildActivity(PhotoActivity.class, next).setup().destroy();
        return next;
    }

    /** A local snapshot as the live view records it. */
    private static void recordLocalSnap() {
        SnapFileRecord snap = new SnapFileRecord(AppInfo.getSettingsStore().getUserId(), "c1001");
        snap.setImagePath("/sdcard/snap/c1001.jpg");
        snap.setImageName("Gate");
        snap.setSnapTime(System.currentTimeMillis() - 60_000);
        snap.save();
    }

    @Test
    public void platformSnapshotsOfAPickedCameraOpenInThePhotoViewer() throws Exception {
        LazyFragment fragment = snapTabPage(0);
        assertTrue(fragment instanceof PlatSnapListFragment);
        Activity page = fragment.getActivity();
        fragment.getView().findViewById(R.id.fragment_plat_snap_list_tv_select).performClick();
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        Intent picked = new Intent().putExtra("NODE_BEAN_ID", "c1001").putExtra("NODE_BEAN_NAME", "Gate").putExtra("NODE_BEAN_STATUS", 1);
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, picked);
        RecyclerView rows = fragment.getView().findViewById(R.id.fragment_plat_snap_list_recycler);
        assertTrue(ScreenSupport.await(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() == 2));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        View first = rows.getChildAt(0).findViewById(R.id.item_plat_snap_list_layout_left);
        assertEquals("Gate", ((TextView) first.findViewById(R.id.tv_camera_name)).getText().toString());
        photoViewerOpenedBy(first);
    }

    /** Logs in, records a local snapshot, opens the bottom "snap" tab and its header page; returns that page. */
    private static LazyFragment snapTabPage(int page) throws Exception {
        BottomTabActivity main = (BottomTabActivity) MainScreenTest.loginAndOpenMain();
        recordLocalSnap();
        main.getTabManager().getTabAt(1).performClick();
        ScreenSupport.await(() -> true);
        main.getTabManager().getCurrentTab().selectFragment(main, page);
        ScreenSupport.await(() -> true);
        return main.getTabManager().getCurrentTab().getFragment(page);
    }

    @Test
    public void localSnapshotsShowAndOpenInThePhotoViewer() throws Exception {
        GridView grid = snapTabPage(1).getView().findViewById(R.id.grid_view);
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
        assertTrue(grid.getAdapter().getView(0, null, grid) instanceof TextView);
        photoViewerOpenedBy(grid, 1);
    }
}
