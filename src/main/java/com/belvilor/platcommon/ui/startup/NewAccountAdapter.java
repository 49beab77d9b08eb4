/*
 * Adapter that shows a list of accounts, one row per UserInfo with its user name. A row is
 * highlighted when its name equals selectedName. A tap on the row's delete icon is passed, with
 * the row position, to the registered OnItemDeleteListener. The selected name and the listener are
 * both read at bind or click time, so either can be set after the adapter is created.
 */
package com.belvilor.platcommon.ui.startup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.platcommon.user.model.UserInfo;
import com.belvilor.platcommon.utils.CollectionUtil;
import com.belvilor.platcommon.wisdom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的账号列表
 */
public class NewAccountAdapter extends BaseAdapter {

    /**
     * Receives the position of the row whose delete icon was tapped. The receiver decides what to
     * remove.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(int pos);
    }

    // 账号列表
    private List<UserInfo> accounts = new ArrayList<>();

    private OnItemDeleteListener deleteListener;

    private Context context;

    /** 选中的账号名称 */
    private String selectedName;

    public NewAccountAdapter(Context context, List<UserInfo> accounts) {
        // Keeps the application context rather than the one passed in, so the adapter holds no
        // activity; it is used only for inflating rows and reading colors.
        this.context = context.getApplicationContext();
        // Keeps the caller's list object itself, replacing the empty default list, so later
        // changes to that list are what the adapter reads.
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return CollectionUtil.sizeOf(accounts);
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when rows are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 复用界面
        if (convertView == null) {
            // Inflates only when there is no recycled row; everything below is set again on every
            // bind, so recycled rows carry nothing over.
            convertView = View.inflate(context, R.layout.account_listview_item_new, null);
        }
        // 设置账号名称
        TextView tvNameTv = (TextView) convertView.findViewById(R.id.item_text);
        ImageView deleteTv = (ImageView) convertView.findViewById(R.id.image_delete);
        UserInfo userInfo = accounts.get(position);
        tvNameTv.setText(userInfo.getUserName());
        RelativeLayout rlRoot = (RelativeLayout) convertView.findViewById(R.id.cell_root_view);
        // A row is selected only on an exact name match. With a null or empty selectedName no row
        // is selected; two accounts with the same name would both be highlighted.
        boolean isSelect = false;
        if (!TextUtils.isEmpty(selectedName)) {
            if (selectedName.equals(userInfo.getUserName())) {
                isSelect = true;
            }
        }

        // Text and background colors are set in both states, so a recycled row that was
        // highlighted before is cleared when it is no longer selected.
        tvNameTv.setTextColor(context.getResources()
                .getColor(isSelect ? R.color.color_F2F2F2 : R.color.text_secondary));
        rlRoot.setBackgroundColor(
                context.getResources().getColor(isSelect ? R.color.color_4F7BD8 : R.color.white));
        // 删除点击的回调
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 回调
                if (null != deleteListener) {
                    // The listener is checked at click time, so rows drawn before
                    // setDeleteListener still report deletes once it is set.
                    deleteListener.onItemDelete(position);
                }
            }
        });
        // 返回界面
        return convertView;
    }

    /**
     * 设置选中的账号
     */
    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    public void setDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

}
