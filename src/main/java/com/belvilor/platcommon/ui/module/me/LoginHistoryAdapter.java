/*
 * Shows a list of LoginHistory records in a RecyclerView, one item_login_record row each, with the
 * client type turned into a string resource, the access IP and the operation date. setRecords
 * replaces the whole list and refreshes the view.
 */
package com.belvilor.platcommon.ui.module.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.api.loginlog.LoginHistory;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登入记录
 */
public class LoginHistoryAdapter extends RecyclerView.Adapter<LoginHistoryAdapter.HistoryViewHolder> {
    private Context context;
    /**
     * Owned list that setRecords fills by copying; the caller's list is not kept, so later changes
     * to it are not seen.
     */
    private List<LoginHistory> records;
    private LayoutInflater inflater;

    public LoginHistoryAdapter(Context c) {
        context = c;
        records = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public void setRecords(List<LoginHistory> im) {
        records.clear();
        // Only a list with at least one element is copied; otherwise the list stays empty after
        // the clear above.
        if (ListUtils.size(im) > 0) {
            records.addAll(im);
        }
        notifyDataSetChanged();
    }

    public LoginHistory getRecord(int position) {
        // Returns null when position is at or past the end, for example position 3 in a 3-item
        // list.
        if (getItemCount() > position) {
            return records.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(records);
    }

    @androidx.annotation.NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_login_record, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull HistoryViewHolder holder, int position) {
        // RecyclerView binds only positions below getItemCount, so getRecord returns a record
        // here.
        LoginHistory record = getRecord(position);
        holder.typeText.setText(getCuTypeResId(record.getCuType()));
        holder.ipText.setText(record.getAccessIP());
        holder.timeText.setText(record.getOperationDate());
    }

    /**
     * Maps client type codes 1 to 6 onto the PC, iOS, Android, web, system and program strings;
     * for example 3 gives cutype_android, and 0, 7 or any other value gives cutype_unknow.
     */
    private int getCuTypeResId(int cuType) {
        if (cuType == 1) {
            return R.string.cutype_pc;
        } else if (cuType == 2) {
            return R.string.cutype_ios;
        } else if (cuType == 3) {
            return R.string.cutype_android;
        } else if (cuType == 4) {
            return R.string.cutype_web;
        } else if (cuType == 5) {
            return R.string.cutype_system;
        } else if (cuType == 6) {
            return R.string.cutype_program;
        }
        return R.string.cutype_unknow;
    }

    /**
     * ViewHolder
     *
     */
    protected class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView typeText;
        private TextView ipText;
        private TextView timeText;

        public HistoryViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.item_login_record_tv_type);
            ipText = itemView.findViewById(R.id.item_login_record_tv_ip);
            timeText = itemView.findViewById(R.id.item_login_record_tv_time);
        }
    }
}
