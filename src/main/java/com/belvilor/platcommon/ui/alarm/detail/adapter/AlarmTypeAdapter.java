/*
 * RecyclerView adapter for a multi-select list of alarm types with a leading "All" row. Row 0 is
 * All and row n shows types[n-1]. Grey types get a grey background and ignore clicks. Selection
 * lives in the AlarmTypeBean objects themselves through setSelect. isAllSelected treats "no type
 * selected" and "every non-grey type selected" alike as All, and the click handling collapses the
 * second case into the first.
 */
package com.belvilor.platcommon.ui.alarm.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.protocol.alarm.alarmType.AlarmTypeBean;
import com.belvilor.platcommon.utils.ScreenUtils;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmTypeAdapter extends RecyclerView.Adapter {


    private Context context;

    private List<AlarmTypeBean> types = new ArrayList<>();


    public AlarmTypeAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {

        // One extra item for the All row at position 0.
        return types.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With an empty list nothing is bound, including the All row that getItemCount still
        // counts.
        if (ListUtils.isEmpty(types)) {

            return;
        }

        TypeViewHolder viewHolder = (TypeViewHolder) holder;
        bindTypeItem(viewHolder, position);
        bindClickListener(viewHolder, position);
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_alarm_single, parent, false);
        return new TypeViewHolder(view);
    }

    private void bindTypeItem(TypeViewHolder holder, int position) {

        if (position == 0) {

            holder.nameView.setText(R.string.common_text_all);
            holder.nameView.setSelected(isAllSelected());
            holder.nameView.setBackgroundResource(R.drawable.bg_alarm_type);
        } else {

            AlarmTypeBean type = types.get(position - 1);

            if (!type.isPutGrey()) {

                holder.nameView.setBackgroundResource(R.drawable.bg_alarm_type);
            } else {

                holder.nameView.setBackgroundResource(R.drawable.bg_alarm_type_grey);
            }


            holder.nameView.setText(type.getAlarmName());
            holder.nameView.setSelected(type.isSelect());


        }

        // Even positions get the wider padding on the left and odd positions on the right, so
        // neighbouring rows mirror each other. Position 0, the All row, counts as even.
        if (position % 2 == 0) {

            holder.layoutContainer.setPadding(ScreenUtils.dpToPx(18.0F), ScreenUtils.dpToPx(5.0F),
                    ScreenUtils.dpToPx(9.0F), ScreenUtils.dpToPx(1.0F));
        } else {

            holder.layoutContainer.setPadding(ScreenUtils.dpToPx(9.0F), ScreenUtils.dpToPx(5.0F),
                    ScreenUtils.dpToPx(18.0F), ScreenUtils.dpToPx(1.0F));
        }

    }

    /**
     * n counts selected types, grey or not, and m counts non-grey types. With three non-grey types
     * and two selected, n=2 and m=3, so the result is false. Selecting the third gives n=m=3 and
     * returns true, as does n=0.
     */
    private boolean isAllSelected() {
        int n = 0, m = 0;
        if (this.types != null) {
            for (AlarmTypeBean type : types) {
                if (type.isSelect())
                    n++;
                if(!type.isPutGrey()){
                    m++;
                }
            }
        }

        return n == 0 || n == m;
    }


    /**
     * @param data 分类数据
     */
    public void setTypes(List<AlarmTypeBean> data) {
        types.clear();
        if (!ListUtils.isEmpty(data)) {

            types.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Reads the group of the first type as an integer. Integer.valueOf throws
     * NumberFormatException if that value is not numeric, and an empty list gives 0.
     */
    public int getFirstAlarmGroup() {
        if (ListUtils.isEmpty(types)) {
            return 0;
        }

        return Integer.valueOf(types.get(0).getAlarmGroup());
    }

    public int getSelectedCount() {
        if (isAllSelected()) {
            // When All is in effect, the count is the full list size, grey types included.
            return types.size();
        } else {
            int n = 0;
            for (AlarmTypeBean type : this.types) {
                if (type.isSelect()) {
                    n++;
                }
            }
            return n;
        }
    }

    public List<String> getSelectedAlarmTypes() {
        ArrayList<String> selectedAlarmTypes = new ArrayList<>();
        if (isAllSelected()) {
            // An empty list is returned for All, so no selection and full selection give the same
            // result.
            return selectedAlarmTypes;
        } else {
            for (AlarmTypeBean type : this.types) {
                if (type.isSelect()) {
                    selectedAlarmTypes.add(type.getAlarmType());
                }
            }
        }
        return selectedAlarmTypes;
    }

    /**
     * Does not refresh the view itself. Both callers in this class call notifyDataSetChanged
     * afterwards.
     */
    public void clearSelection() {
        if (this.types == null) {
            return;
        }

        for (AlarmTypeBean type : this.types) {
            // Grey types keep their select flag, so a selected grey type stays selected through
            // any clear.
            if(!type.isPutGrey()){
                type.setSelect(false);
            }
        }
    }

    private void bindClickListener(TypeViewHolder holder, int position) {
        holder.nameView.setOnClickListener(view -> {
            if (position == 0) {
                // Tapping All while it is already shown as selected is refused with a toast.
                // Otherwise the non-grey selections are cleared and the list is redrawn.
                if (holder.nameView.isSelected()) {
                    ToastUtil.showToast(context, context.getString(R.string.module_select_least_one_alarm));
                } else {
                    clearSelection();
                    notifyDataSetChanged();
                }
            } else {
                AlarmTypeBean type = types.get(position - 1);

                if(!type.isPutGrey()){
                    // If this toggle leaves every non-grey type selected, or none, the selection
                    // is cleared, and the display returns to All.
                    type.setSelect(!type.isSelect());
                    if (isAllSelected()) {
                        clearSelection();
                    }

                    notifyDataSetChanged();
                }
            }
        });
    }


    public class TypeViewHolder extends RecyclerView.ViewHolder {

        /**
         * 该项布局容器
         */
        private LinearLayout layoutContainer;

        /**
         * 分类名称
         */
        private TextView nameView;

        public TypeViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutContainer = itemView.findViewById(R.id.ll_adapter_alarm_single_layout);
            nameView = itemView.findViewById(R.id.tv_adapter_alarm_single_name);
        }


    }
}
