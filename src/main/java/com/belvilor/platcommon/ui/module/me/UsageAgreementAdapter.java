/*
 * Lists usage agreement confirmation records in a RecyclerView, reusing the item_login_record
 * layout and its view ids. The type, IP and time text views show each UsageAgreementListBean's
 * client type, login IP and agreement time. setItems replaces the contents and refreshes the view.
 */
package com.belvilor.platcommon.ui.module.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.api.agreement.UsageAgreementListBean;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用协议确认记录
 */
public class UsageAgreementAdapter extends RecyclerView.Adapter<UsageAgreementAdapter.RecordViewHolder> {
    private Context context;
    private List<UsageAgreementListBean> items;
    private LayoutInflater inflater;

    public UsageAgreementAdapter(Context c) {
        context = c;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clears first, then copies only a non-empty list, so the adapter never holds a reference to
     * the caller's list.
     */
    public void setItems(List<UsageAgreementListBean> im) {
        items.clear();
        if (ListUtils.size(im) > 0) {
            items.addAll(im);
        }
        notifyDataSetChanged();
    }

    /**
     * Gives null for positions at or past the end instead of throwing.
     */
    public UsageAgreementListBean getItem(int position) {
        if (getItemCount() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(items);
    }

    @androidx.annotation.NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // Uses the login record layout, so changes to that layout's ids affect both adapters.
        final View view = inflater.inflate(R.layout.item_login_record, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecordViewHolder holder, int position) {
        UsageAgreementListBean record = getItem(position);
        holder.typeText.setText(getCuTypeResId(record.getCuType()));
        holder.ipText.setText(record.getLoginIp());
        holder.timeText.setText(record.getAgreeTime());
    }

    /**
     * Only codes 2 (iOS) and 3 (Android) have names here; 1, which LoginHistoryAdapter shows as
     * PC, and every other value fall back to cutype_unknow.
     */
    private int getCuTypeResId(int cuType) {
        if (cuType == 2) {
            return R.string.cutype_ios;
        } else if (cuType == 3) {
            return R.string.cutype_android;
        }
        return R.string.cutype_unknow;
    }

    /**
     * ViewHolder
     *
     */
    protected class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView typeText;
        private TextView ipText;
        private TextView timeText;

        public RecordViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.item_login_record_tv_type);
            ipText = itemView.findViewById(R.id.item_login_record_tv_ip);
            timeText = itemView.findViewById(R.id.item_login_record_tv_time);
        }
    }
}
