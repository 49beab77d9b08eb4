/*
 * RecyclerView adapter that shows alarm groups by name, one TextView per row, with one row
 * highlighted. It keeps its own copy of the groups, which setGroups replaces as a whole. A
 * selected index only drives the highlight. Clicks go to the registered OnGroupClickListener with
 * the group and its position, and the adapter does not move the highlight itself; the caller
 * changes it through setSelectedIndex. Every setter refreshes the whole list with
 * notifyDataSetChanged.
 */
package com.belvilor.platcommon.ui.alarm.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.protocol.alarm.alarmGroup.AlarmGroupBean;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmGroupAdapter extends RecyclerView.Adapter {

    private List<AlarmGroupBean> groups = new ArrayList<>();

    private boolean showAll = true;

    /**
     * Position of the highlighted row, defaulting to the first. It is not range-checked, so a
     * value outside the list highlights no row.
     */
    private int selectedIndex = 0;

    private OnGroupClickListener listener;

    private Context context;


    public AlarmGroupAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (ListUtils.isEmpty(groups)) {

            return;
        }

        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        bindGroupItem(viewHolder, position);
        bindClickListener(viewHolder, position);
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_alarm_group, parent, false);
        return new GroupViewHolder(view);
    }

    private void bindGroupItem(GroupViewHolder holder, int position) {
        AlarmGroupBean group;

        group = groups.get(position);

        holder.nameView.setText(group.getGroupName());

        if (selectedIndex == position) {
            holder.nameView.setSelected(true);
        } else {

            holder.nameView.setSelected(false);
        }

    }


    /**
     * @param data 分组数据
     */
    public void setGroups(List<AlarmGroupBean> data) {
        // The contents are copied into the adapter's own list, so later changes to the caller's
        // list do not show until setGroups is called again. Null or empty data leaves the list
        // empty.
        groups.clear();
        if (!ListUtils.isEmpty(data)) {

            groups.addAll(data);
        }
        notifyDataSetChanged();
    }


    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }


    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }


    protected void bindClickListener(GroupViewHolder holder, int position) {
        // The lookup uses the position captured at bind time. It stays current because every data
        // change rebinds all rows through notifyDataSetChanged. If no listener is set, a click
        // does nothing.
        holder.nameView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onGroupClick(groups.get(position), position);
            }
        });


    }

    /**
     * 给条目设置点击监听器
     */
    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    public interface OnGroupClickListener {

        void onGroupClick(AlarmGroupBean group, int position);
    }


    public class GroupViewHolder extends RecyclerView.ViewHolder {

        /**
         * 分组名称
         */
        private TextView nameView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.adapter_alarm_group_name);
        }


    }
}
