/*
 * Supplies the ListView form of BaseListFragment: it inflates the shared list layout and adds
 * headers and dividers to the list found in onCreateView.
 */
package com.belvilor.platcommon.list;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvilor.platcommon.wisdom.R;

import lib.base.common.model.bean.AlarmList2;

/**
 * ListView 数据列表页面
 */
public abstract class ListViewFragment<T extends AlarmList2> extends BaseListFragment<T, ListView> {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_abs_listview;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Not attached to the container here, since the fragment returns the view for the system
        // to attach.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    public void setDivider2(Drawable divider) {
        listView.setDivider(divider);
    }

    @Override
    public View inflateHeader(int resourceId) {
        // Must run after onCreateView; each header added shifts item positions, which the base
        // click listener corrects for.
        View headerView = View.inflate(getActivity(), resourceId, null);
        listView.addHeaderView(headerView);
        return headerView;
    }

    public void setDividerRes(int dividerRes) {
        setDivider2(getResources().getDrawable(dividerRes));
    }

}
