/*
 * Shows the current user's locally saved snapshots as a stack of per-day grids, with an edit mode
 * for ticking and deleting them. loadSnaps fetches and sorts the records, groupSnapsByDate buckets
 * them into snapsByDate, and refreshView rebuilds the empty view, the edit button, the delete bar
 * and one grid section per day. Grid cells read editMode and write to the shared selectedSnaps
 * list. Both delete buttons go through confirmDelete to deleteSelected, which removes records and
 * files and then reloads everything.
 */
package com.belvilor.platcommon.ui.module.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.cache.SnapFileRecord;
import com.belvilor.platcommon.ui.module.videotape.snap.PhotoActivity;
import com.belvilor.platcommon.utils.CollectionUtil;
import com.belvilor.platcommon.utils.DateUtil;
import com.belvilor.platcommon.utils.ImageLoaderUtil;
import com.belvilor.platcommon.utils.MediaFileUtils;
import com.belvilor.platcommon.dialog2.DialogActionListener;
import com.belvilor.platcommon.widget.view.EmptyView;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 截图列表
 */
public class SnapListFragment extends LazyFragment implements View.OnClickListener {

    /**
     * 列表项使用按日期分组之后的数据来生成
     */
    private List<SnapFileRecord> snaps = new ArrayList<>();

    /**
     * Keyed by the snap time formatted with time_format_1. Each list keeps the order of the sorted
     * snaps, so index 0 is that day's first record in that order.
     */
    private Map<String, List<SnapFileRecord>> snapsByDate = new HashMap<>();
    /**
     * Records ticked in edit mode. isSelected tests membership by reference, so only objects from
     * the current load can match.
     */
    private List<SnapFileRecord> selectedSnaps = new ArrayList<>();

    /**
     * Controls the check marks and the bottom delete bar; every loadSnaps resets it to false.
     */
    private boolean editMode = false;

    private Context context;

    private EmptyView emptyView;
    private LinearLayout snapContainer;
    private View bottomLayout;
    private TextView deleteButton;
    private TextView deleteAllButton;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_snap_list;
    }

    @Override
    public int getTitleRes() {
        return R.string.module_snap_local;
    }

    /**
     * For each selected record it deletes the stored record with delete2, deletes the image file
     * and asks the media scanner to rescan that path. It then clears the selection and reloads,
     * which also leaves edit mode.
     */
    private void deleteSelected() {

        for (SnapFileRecord snap : selectedSnaps) {
            snap.delete2();
            MediaFileUtils.deleteFile(snap.getImagePath());
            context.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + snap.getImagePath())));
        }

        selectedSnaps.clear();
        loadSnaps();
    }

    /**
     * Appends into lists already in snapsByDate, so the map must be cleared before each call, as
     * loadSnaps does, or records would be grouped twice.
     */
    private void groupSnapsByDate() {
        for (SnapFileRecord snapFileRecord : snaps) {
            String key = DateUtil.formatDate(new Date(snapFileRecord.getSnapTime()), getString(R.string.time_format_1));
            List<SnapFileRecord> snapFileRecords = snapsByDate.get(key);

            if (snapFileRecords == null) {
                snapFileRecords = new ArrayList<>();
                snapFileRecords.add(snapFileRecord);
                snapsByDate.put(key, snapFileRecords);
            } else {
                snapFileRecords.add(snapFileRecord);
            }
        }
    }

    private void loadSnaps() {
        snaps = SnapFileRecord.loadRecent(AppInfo.getSettingsStore().getUserId(), "");

        // Sorted by SnapFileRecord's natural ordering, which fixes the order of records within
        // each day's grid.
        Collections.sort(snaps);
        snapsByDate.clear();
        editMode = false;

        groupSnapsByDate();
        refreshView();

    }

    /**
     * Rebuilds the activity's operation buttons. There are none when there are no snaps; otherwise
     * one button reads Cancel in edit mode and Edit outside it. Tapping it clears the selection,
     * flips editMode and redraws, so leaving edit mode drops any ticks.
     */
    private void updateEditButton() {
        BaseActivity activity = getBaseActivity();
        activity.clearOperButtons();

        if (CollectionUtil.getSize(snaps) == 0) {
            return;
        }

        activity.addTextOperButton(editMode ? R.string.common_txt_cancel : R.string.common_btn_edit,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedSnaps.clear();
                        editMode = !editMode;
                        refreshView();
                    }
                }, false);
    }

    /**
     * Called after every load and mode change. It discards and re-inflates all day sections
     * instead of updating them, so each call creates new adapters bound to the current snapsByDate
     * lists.
     */
    private void refreshView() {

        bottomLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);

        updateEditButton();
        refreshDeleteState();

        // 空列表
        if (CollectionUtil.getSize(snaps) == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setEmptyImage(R.drawable.ic_snap_empty);
            snapContainer.setVisibility(View.GONE);
            return;
        }

        // 显示列表
        emptyView.setVisibility(View.GONE);
        snapContainer.setVisibility(View.VISIBLE);
        snapContainer.removeAllViews();

        // 这里按照日期降序排列
        Set<String> dates = snapsByDate.keySet();
        List<String> sortedDates = new ArrayList<>(dates);
        // Keys are sorted by the snap time of their first record, descending, so sections are
        // newest-first whatever the key format.
        Collections.sort(sortedDates, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Example: a key whose first record has time 2000, compared with one at 1000,
                // gives t1 > t2 and returns -1, so the 2000 section comes first.
                long t1 = snapsByDate.get(o1).get(0).getSnapTime();
                long t2 = snapsByDate.get(o2).get(0).getSnapTime();
                return t1 < t2 ? 1 : (t1 > t2 ? -1 : 0);
            }
        });

        for (String date : sortedDates) {
            List<SnapFileRecord> snapFileRecords = snapsByDate.get(date);

            View inflate = View.inflate(getActivity(), R.layout.view_snap_grid, null);
            TextView tvDate = (TextView) inflate.findViewById(R.id.tv_date);
            TextView tvYear = (TextView) inflate.findViewById(R.id.tv_year);
            // The first space-separated part of the key goes to the date label and the second to
            // the year label. A key without a space has no index 1 and throws here.
            tvDate.setText(date.split(" ")[0]);
            tvYear.setText(date.split(" ")[1]);
            ExGridViewWithHeaderAndFooter viewById = (ExGridViewWithHeaderAndFooter) inflate
                    .findViewById(R.id.grid_view);
            SnapGridAdapter snapGridAdapter = new SnapGridAdapter(snapFileRecords);
            viewById.setAdapter(snapGridAdapter);
            snapContainer.addView(inflate);
        }

    }

    /**
     * Delete stays disabled while nothing is ticked; the delete-all button is not governed here.
     */
    private void refreshDeleteState() {
        if (ListUtils.isEmpty(selectedSnaps)) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
    }

    /**
     * Reloads from storage each time the fragment is marked visible, so the list matches storage
     * at that moment.
     */
    @Override
    protected void markVisible() {
        super.markVisible();
        loadSnaps();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_delete) {
            confirmDelete(false);

        } else if (v.getId() == R.id.tv_delete_all) {
            confirmDelete(true);
        }
    }

    /**
     * Asks for confirmation with the single or delete-all message; cancel does nothing.
     */
    private void confirmDelete(final boolean isAll) {
        String message = getString(isAll ? R.string.module_key_delete_all_sure : R.string.module_delete_sure);
        showDialog(message, new DialogActionListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                if (isAll) {
                    // Points selectedSnaps at the snaps list itself, so deleteSelected walks every
                    // loaded record. Its clear then empties that shared list before loadSnaps
                    // assigns a fresh list to snaps.
                    selectedSnaps = snaps;
                }
                deleteSelected();
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });

    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);

        emptyView = (EmptyView) view.findViewById(R.id.view_empty);
        snapContainer = (LinearLayout) view.findViewById(R.id.layout_container);
        bottomLayout = view.findViewById(R.id.layout_bottom);

        deleteButton = (TextView) view.findViewById(R.id.tv_delete);
        deleteAllButton = (TextView) view.findViewById(R.id.tv_delete_all);
        deleteButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);

    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // deleteSelected uses context to send broadcasts, and this is the only place it is set.
        context = getActivity();
    }

    /**
     * Reference comparison: a record counts as selected only if this exact object was added by a
     * check tap.
     */
    private boolean isSelected(SnapFileRecord snapFileRecord) {

        for (SnapFileRecord item : selectedSnaps) {
            if (snapFileRecord == item) {
                return true;
            }
        }
        return false;
    }

    /**
     * Backs one day's grid. snapItems is that day's list from snapsByDate, and grid positions are
     * indexes into it.
     */
    private class SnapGridAdapter extends BaseAdapter {

        private List<SnapFileRecord> snapItems;

        private SnapGridAdapter(List<SnapFileRecord> snapItems) {
            this.snapItems = snapItems;
        }

        @Override
        public int getCount() {
            return CollectionUtil.getSize(snapItems);
        }

        @Override
        public SnapFileRecord getItem(int position) {
            return snapItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps its old listeners and check state, so every call reassigns all
            // of them below.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_snap_grid, null);
            }

            ImageView snapView = (ImageView) convertView.findViewById(R.id.iv_snap);
            TextView timeView = (TextView) convertView.findViewById(R.id.tv_time);
            TextView nameView = (TextView) convertView.findViewById(R.id.tv_camera_name);
            final ImageView checkView = (ImageView) convertView.findViewById(R.id.iv_check);

            final SnapFileRecord snapFileRecord = getItem(position);

            String imagePath = snapFileRecord.getImagePath();

            // 加载图片
            ImageLoaderUtil.displayImage(snapView, imagePath, ImageLoaderUtil.LoadOption.DEFAULT);

            // 显示时间
            timeView.setText(DateUtil.formatDate(new Date(snapFileRecord.getSnapTime()), "HH:mm:ss"));

            // 显示摄像头名字，如果摄像头已经被删除，则显示摄像头已被删除
            nameView.setText(
                    TextUtils.isEmpty(snapFileRecord.getImageName()) ? "镜头已删除" : snapFileRecord.getImageName());

            if (editMode) {
                checkView.setVisibility(View.VISIBLE);
                // The tick comes from selectedSnaps rather than from the recycled view, so a
                // reused cell shows the right state.
                checkView.setSelected(isSelected(snapFileRecord));
            } else {
                checkView.setVisibility(View.GONE);
            }

            snapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes only this day's photos, so position, an index in snapItems, points at
                    // the tapped image in that list.
                    PhotoActivity.openPhotos(toMapList(), position);
                }
            });

            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the view first and then mirrors the new state into selectedSnaps.
                    // Removal uses equals, unlike the reference test in isSelected.
                    checkView.setSelected(!checkView.isSelected());
                    if (checkView.isSelected()) {
                        selectedSnaps.add(snapFileRecord);
                    } else {
                        selectedSnaps.remove(snapFileRecord);
                    }
                    refreshDeleteState();
                }
            });

            return convertView;
        }

        /**
         * Builds one map per record for PhotoActivity, with the image path and name under its two
         * keys.
         */
        private List<Map<String, String>> toMapList() {
            List<Map<String, String>> list = new ArrayList<>();
            for (SnapFileRecord snap : snapItems) {
                Map<String, String> map = new HashMap<>();
                map.put("photoactivity_image_url", snap.getImagePath());
                map.put("photoactivity_image_name", snap.getImageName());
                list.add(map);
            }

            return list;
        }
    }
}
