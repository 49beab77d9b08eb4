/*
 * Shows the current user's recent snapshot records in a grid that mixes date tiles (SnapBlock
 * entries) and photo cells. markVisible reloads the records, sorts them, runs them through
 * SnapGrouper and fills the shared items list. The adapter and the click handler both read that
 * list, so a grid position means the same entry in both. A tap on a photo builds a list of the
 * photo entries only and hands it, with the tapped photo's place in it, to PhotoActivity.
 */
package com.belvilor.platcommon.feature.home.snap.group;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.cache.SnapFileRecord;
import com.belvilor.platcommon.ui.module.videotape.snap.PhotoActivity;
import com.belvilor.platcommon.ui.module.videotape.snap.SnapBlock;
import com.belvilor.platcommon.ui.module.videotape.snap.SnapGrouper;
import com.belvilor.platcommon.utils.ImageLoaderUtil;
import com.belvilor.platcommon.utils.ScreenUtils;
import com.belvilor.platcommon.wisdom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local snapshots as a grid grouped by day (SnapGrouper): a date tile (year, month-day, count)
 * before each day's photos. A photo opens the photo viewer over all photos.
 */
public class SnapGroupFragment extends LazyFragment implements AdapterView.OnItemClickListener {

    /**
     * Flat sequence exactly as SnapGrouper returns it, so SnapBlock headers sit between photo
     * records and one position can be either kind.
     */
    private final List<SnapFileRecord> items = new ArrayList<>();
    private SnapAdapter adapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_snap_group;
    }

    @Override
    public int getTitleRes() {
        return R.string.module_snap_group;
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        GridView grid = (GridView) view.findViewById(R.id.grid_snap_group);
        grid.setEmptyView(view.findViewById(R.id.tv_snap_group_empty));
        adapter = new SnapAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    /**
     * Reloads the current user's snaps, newest first, each time the page shows.
     */
    @Override
    protected void markVisible() {
        super.markVisible();
        // The records are keyed by the settings store's current user id, so after a user switch
        // the next show loads that user's snaps.
        List<SnapFileRecord> snaps = SnapFileRecord.loadRecent(AppInfo.getSettingsStore().getUserId(), "");
        // SnapGrouper receives the records in the natural order defined by SnapFileRecord's
        // compareTo.
        Collections.sort(snaps);
        // Clearing and refilling the same list object keeps the adapter, which reads this field
        // directly, pointing at current data.
        items.clear();
        items.addAll(new SnapGrouper().group(snaps));
        // The adapter is null if the page becomes visible before onViewReady; the grid then reads
        // the already filled list when setAdapter runs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a date tile does nothing.
        if (items.get(position) instanceof SnapBlock) {
            return;
        }
        // The viewer index counts photos only. Example: items [block, A, B, block, C] and a tap at
        // position 4 on C give index 2, because A and B come before it in photos.
        List<Map<String, String>> photos = new ArrayList<>();
        int index = 0;
        for (SnapFileRecord item : items) {
            if (item instanceof SnapBlock) {
                continue;
            }
            // Reference comparison finds the tapped record, and index is read before the record is
            // added, so photos.size() is its place in the list.
            if (item == items.get(position)) {
                index = photos.size();
            }
            Map<String, String> photo = new HashMap<>();
            photo.put("photoactivity_image_url", item.getImagePath());
            photo.put("photoactivity_image_name", item.getImageName());
            photos.add(photo);
        }
        PhotoActivity.openPhotos(photos, index);
    }

    private class SnapAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public SnapFileRecord getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types let the grid recycle date tiles (type 0) and photo cells (type 1)
            // separately.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof SnapBlock ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SnapFileRecord item = getItem(position);
            // Date tiles and photos share the same 100 dp height so the grid rows line up.
            int height = ScreenUtils.dpToPx(100.0F);
            if (item instanceof SnapBlock) {
                // A recycled view is reused only when it is already a TextView; otherwise a new
                // one is created.
                TextView blockView = convertView instanceof TextView ? (TextView) convertView : new TextView(getActivity());
                blockView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                blockView.setGravity(Gravity.CENTER);
                blockView.setText(item.getFormattedDate());
                return blockView;
            }
            ImageView photoView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getActivity());
            photoView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderUtil.displayRawImage(photoView, "file://" + item.getImagePath());
            return photoView;
        }
    }
}
