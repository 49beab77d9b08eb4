/*
 * Feeds a RecyclerView in which each row shows up to two snapshots, with a date header above the
 * row when its time differs from the row before. setData replaces the whole list and the camera
 * name used on every tile. Each bind works out the header from this row and the previous one,
 * loads images and times for the halves that have a bean, and sets click handlers that pass the
 * tapped bean to the listener. Rows are shown in the order given, so grouping depends on the
 * caller's sort order.
 */
package com.belvilor.platcommon.snap.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.protocol.snap.SnapBean;
import com.belvilor.platcommon.utils.ImageLoaderUtil;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 快照列表页的集成适配器
 *
 */
public class SnapListAdapter extends RecyclerView.Adapter<SnapListAdapter.SnapViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    // 具体的数据来源
    private List<SnapInfo> snaps;

    private OnSnapClickListener listener;
    // 摄像机名称
    private String cameraName = null;


    /**
     * 构造方法
     *
     */
    public SnapListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.snaps = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // snaps is never set to null in the code shown, so this is just its size.
        return this.snaps == null ? 0 : this.snaps.size();
    }


    /**
     * 从快照时间中抓取出时分秒信息
     *
     * @param snapTime 快照时间，包括年月日时分秒
     * @return 仅时分秒信息
     */
    private String extractTime(String snapTime) {
        if (StringUtils.isEmpty(snapTime)) {
            return "";
        }

        // Takes the part after the first space, so "2020-05-06 10:11:12" gives "10:11:12"; a time
        // with no space gives an empty string.
        String[] split = snapTime.split(" ");
        String time = "";
        if (split.length >= 2) {
            time = split[1];
        }

        return time;
    }

    /**
     * 设置快照列表数据
     *
     * @param snapPairs 快照数据源
     * @param cameraName 摄像机名称
     */
    public void setData(List<SnapInfo> snapPairs, String cameraName) {
        // A null or empty list is ignored, so the old rows and camera name stay on screen and
        // cannot be cleared through this method.
        if (snapPairs != null && !snapPairs.isEmpty()) {
            this.snaps.clear();
            this.snaps.addAll(snapPairs);
            this.cameraName = cameraName;
            notifyDataSetChanged();
        }

    }

    @NonNull
    @Override
    public SnapViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SnapViewHolder(inflater.inflate(R.layout.item_plat_snap_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final SnapViewHolder holder, int position) {
        final SnapInfo snap = snaps.get(position);
        // The first row has no previous row to compare with, so it shows a header whenever its
        // snap time can be split into a date.
        if (position == 0) {
            String[] dateArray = splitDate(snap.getSnapTime());
            if (dateArray != null) {
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.dateText.setText(dateArray[1] + "月" + dateArray[2] + "日");
                holder.yearText.setText(dateArray[0] + "年");

            } else {
                holder.timeLayout.setVisibility(View.GONE);
            }

        } else {
            SnapInfo lastSnap = snaps.get(position - 1);
            // 是否属于同一天
            boolean isOneDay = StringUtils.isEqual(
                    snap.getSnapTime(), lastSnap.getSnapTime());

            if (!isOneDay) {
                String[] dateArray = splitDate(snap.getSnapTime());
                if (dateArray != null) {
                    holder.timeLayout.setVisibility(View.VISIBLE);
                    holder.dateText.setText(dateArray[1] + "月" + dateArray[2] + "日");
                    holder.yearText.setText(dateArray[0] + "年");

                } else {
                    // Each branch sets visibility explicitly, because recycled holders keep the
                    // state of the row they showed before.
                    holder.timeLayout.setVisibility(View.GONE);
                }

            } else {
                holder.timeLayout.setVisibility(View.GONE);
            }
        }

        if (snap.getLeftBean() != null) {
            holder.leftLayout.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayRawImageWithOptions(holder.leftSnap, snap.getLeftBean().getUrl(),
                    ImageLoaderUtil.videoErrorOptions);
            // 获取时分秒信息
            holder.leftTime.setText(extractTime(snap.getLeftBean().getSnapTime()));
            holder.leftCameraName.setText(cameraName == null ? "" : cameraName);
        } else {
            // INVISIBLE rather than GONE keeps the empty half's space, so the filled half stays in
            // its column.
            holder.leftLayout.setVisibility(View.INVISIBLE);
        }

        if (snap.getRightBean() != null) {
            holder.rightLayout.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayRawImageWithOptions(holder.rightSnap, snap.getRightBean().getUrl(),
                    ImageLoaderUtil.videoErrorOptions);
            // 获取时分秒信息
            holder.rightTime.setText(extractTime(snap.getRightBean().getSnapTime()));
            holder.rightCameraName.setText(cameraName == null ? "" : cameraName);

        } else {
            holder.rightLayout.setVisibility(View.INVISIBLE);
        }

        // New listeners are set on every bind so they capture this row's SnapInfo and not the one
        // the recycled holder showed before.
        holder.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an empty half does nothing, because its bean is null.
                if (listener != null && snap.getLeftBean() != null) {
                    listener.onSnapClick(snap.getLeftBean());
                }
            }
        });
        holder.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && snap.getRightBean() != null) {
                    listener.onSnapClick(snap.getRightBean());
                }
            }
        });
    }

    public void setOnSnapClickListener(OnSnapClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns year, month and day only when splitting on hyphens gives exactly three parts; for
     * example "2020-05-06" gives 2020, 05 and 06, and the header reads 05月06日 and 2020年. Any other
     * shape returns null, and the header is then hidden.
     */
    private String[] splitDate(String snapTime) {
        if (StringUtils.isEmpty(snapTime)) {
            return null;
        }
        String[] dateArray = snapTime.split("-");
        if (dateArray.length != 3) {
            return null;
        }
        return dateArray;
    }

    /**
     * Both halves inflate the same child ids, so each half's views are looked up inside its own
     * layout to keep left and right apart.
     */
    public class SnapViewHolder extends RecyclerView.ViewHolder {

        View leftLayout;
        View rightLayout;

        View timeLayout;
        TextView dateText, yearText;

        ImageView leftSnap, leftCheck;
        TextView leftTime, leftCameraName;

        ImageView rightSnap, rightCheck;
        TextView rightTime, rightCameraName;

        public SnapViewHolder(@NonNull View itemView) {
            super(itemView);

            timeLayout = itemView.findViewById(R.id.item_plat_snap_list_ll_time);
            dateText = (TextView) itemView.findViewById(R.id.item_plat_snap_list_tv_date);
            yearText = (TextView) itemView.findViewById(R.id.item_plat_snap_list_tv_year);

            leftLayout = itemView.findViewById(R.id.item_plat_snap_list_layout_left);
            rightLayout = itemView.findViewById(R.id.item_plat_snap_list_layout_right);

            leftSnap = leftLayout.findViewById(R.id.iv_snap);
            leftCheck = leftLayout.findViewById(R.id.iv_check);
            leftTime = leftLayout.findViewById(R.id.tv_time);
            leftCameraName = leftLayout.findViewById(R.id.tv_camera_name);

            rightSnap = rightLayout.findViewById(R.id.iv_snap);
            rightCheck = rightLayout.findViewById(R.id.iv_check);
            rightTime = rightLayout.findViewById(R.id.tv_time);
            rightCameraName = rightLayout.findViewById(R.id.tv_camera_name);
        }
    }

    /**
     * 快照列表View单击事件监听
     *
     */
    public interface OnSnapClickListener {

        /**
         * 当快照被点击时触发
         *
         * @param snap 被点击的快照信息
         */
        void onSnapClick(SnapBean snap);
    }
}
