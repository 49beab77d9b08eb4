/*
 * Builds and drives a bottom tab bar whose tabs each own a group of fragments, and feeds the
 * current tab's group to a ViewPager adapter. setupTabsAt creates one BottomTabItem per TabSpec
 * and flattens every tab's fragments, in tab order, into one list; selectTab records the current
 * tab and the offset of its first fragment in that list, which the adapter adds to each page
 * position. selectPage forwards pager positions to the current tab unless a tab switch is under
 * way. release removes the fragments and drops the activity, after which the manager cannot be
 * used.
 */
package com.belvilor.platcommon.widget.bottomtab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.event.broadcast.AppBroadcastManager;

import com.belvilor.platcommon.utils.Logger2;
import lib.base.common.util.ListUtils;
import lib.base.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomTabManager {

    /**
     * Set to null by release.
     */
    private BaseActivity activity;
    private OnTabSelectedListener tabSelectedListener;

    private LinearLayout container;
    /**
     * Tab i here is the i-th item added to container.
     */
    private List<BottomTabItem> tabViews;
    /**
     * All tabs' fragments concatenated in tab order, so the current tab's fragments form one
     * contiguous run starting at fragmentOffset.
     */
    private List<LazyFragment> fragments;

    /**
     * Index into tabViews of the current tab; starts at 0 and is changed only by selectTab.
     */
    private int currentIndex;
    /**
     * Sub-page position taken from the previous tab passed to setupTabsAt.
     */
    private int lastPosition;
    /**
     * Replaced only when setupTabsAt receives a tab, so an earlier value carries over to later
     * setups.
     */
    private BottomTabItem selectedTab;

    /* ViewPager所针对的fragment需要整体偏移 */
    private int fragmentOffset;

    /**
     * Registered for the tab-tip action by setupTabsAt and unregistered by release.
     */
    private BroadcastReceiver tipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = StringUtils.normalize(intent.getAction());
            if ("com.belvilor.product.UI_ACTION_TAB_TIP".equals(action)) {

            }
        }
    };

    /**
     * 是否禁止ViewPager页面切换动作影响BottomTab操作
     */
    private boolean lockPage = false;

    public BottomTabManager(BaseActivity activity, OnTabSelectedListener tabSelectedListener) {
        this.activity = activity;
        this.tabSelectedListener = tabSelectedListener;
        this.tabViews = new ArrayList<>();
        this.fragments = new ArrayList<>();
    }

    /**
     * Uses the current index, 0 before any selection, and no previous tab.
     */
    public void setupTabs(LinearLayout container, List<TabSpec> resHolders) {
        setupTabsAt(container, resHolders, currentIndex, null);
    }

    /**
     * Searches tabs in order for the first fragment whose default id matches; if none does, the
     * result points at the last fragment with default id 0 met during the search. Example: tabs A
     * (ids 0, 5) and B (id 7): searching 7 first records A's fragment 0 as fallback, then matches
     * B's fragment 0 and returns view 1, fragment 0. With neither, the TabLocation is returned as
     * constructed.
     */
    public TabLocation findTabLocation(int defaultId) {
        TabLocation targetLoc = new TabLocation();

        for (int i = 0; i < tabViews.size(); i++) {
            BottomTabItem tabItem = tabViews.get(i);
            int targetOffset = -1;
            for (int k = 0; k < tabItem.getFragmentCount(); k++) {
                LazyFragment fgt = tabItem.getFragment(k);
                if (fgt.getDefaultId() == defaultId) {
                    targetOffset = k;
                    break;
                }
                else if (0 == fgt.getDefaultId()) {
                    targetLoc.setFgtLocation(k);
                    targetLoc.setViewLocation(i);
                }
            }

            if (0 <= targetOffset) {
                targetLoc.setFgtLocation(targetOffset);
                targetLoc.setViewLocation(i);
                break;
            }
        }
        return targetLoc;
    }

    /**
     * 切换到指定标签页
     */
    public void selectPage(int position) {
        Logger2.debug("position: " + position, ", lockPage: " + lockPage);
        // Ignored while selectTab reloads the adapter, so a page change reported during the reload
        // is not applied to the tab.
        if (!lockPage) {
            tabViews.get(currentIndex).selectFragment(activity, position);
        }
    }

    /**
     * 释放相关资源
     */
    public void release() {
        // A fragment transaction committed after the activity has saved its state throws
        // IllegalStateException, so fragments are removed only while it is in the foreground.
        if (activity.isInForeground()) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            for (LazyFragment fgt : fragments) {
                transaction.remove(fgt);
            }
            transaction.commit();
        }
        AppBroadcastManager.getInstance().unregisterReceiver(tipReceiver);
        // After this the manager holds no activity, so any later call that needs it fails.
        activity = null;
        fragments.clear();
        tabViews.clear();
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    /**
     * 注册相关标签
     *
     * @param resHolders 需要配置的标签信息
     * @param index 选中的下标
     * @param lastTab 上次选中的标签
     */
    public void setupTabsAt(LinearLayout container, List<TabSpec> resHolders, int index, BottomTabItem lastTab) {
        // A null spec list is logged and leaves the existing tabs and container untouched.
        if (resHolders==null) {
            Logger2.error("resHolders is null");
            return;
        }

        // container must be non-null; it is emptied before the new items are added.
        this.container = container;
        this.container.removeAllViews();

        // The previous tab's sub-page is kept so addTab can restore it on the new tab with the
        // same title.
        if (lastTab != null) {
            this.lastPosition = lastTab.getLastPosition();
            this.selectedTab = lastTab;
        }
        // Both lists are rebuilt from scratch so they match the new specs.
        this.tabViews.clear();
        this.fragments.clear();

        for (TabSpec holder : resHolders) {
            addTab(holder, selectedTab);
        }
        if (resHolders.size() <= 1) {
            // 只有一个标签的时候需要隐藏自己
            this.container.setVisibility(View.GONE);
        } else {
            this.container.setVisibility(View.VISIBLE);
        }

        // Runs after every tab exists, since it reads tabViews and fragments.
        selectTab(index);
        AppBroadcastManager.getInstance().registerReceiver(tipReceiver, "com.belvilor.product.UI_ACTION_TAB_TIP");
    }

    private TabPagerAdapter pagerAdapter;
    public TabPagerAdapter getPagerAdapter() {
        // Created once, on first use, against the activity's fragment manager; it reads this
        // manager's lists directly.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(activity.getSupportFragmentManager());
        }
        return pagerAdapter;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 选择指定的某个底部标签
     */
    public void selectTab(int index) {
        // Set before notifyDataSetChanged so pager callbacks it causes are dropped by selectPage;
        // cleared once the tab states are updated.
        lockPage = true;
        this.currentIndex = index;
        BottomTabItem tabView = getCurrentTab();
        // A tab with no fragments gives the pager zero pages and skips the tab states and the
        // listener.
        if (tabView.getFragmentCount() == 0) {
            Logger2.error("tabView is empty");
            getPagerAdapter().notifyDataSetChanged();
            return;
        }
        // Example: tab 0 holds 2 fragments and tab 1 holds 3; selecting tab 1 gives offset 2, so
        // pager page 1 maps to fragments[3].
        fragmentOffset = fragments.indexOf(tabView.getFragment(0));
        getPagerAdapter().notifyDataSetChanged();

        // The current tab is disabled so clicking it again fires no reselection.
        for (BottomTabItem view : tabViews) {
            view.setEnabled(tabView != view);
            view.setSelected(tabView == view);
        }
        lockPage = false;
        tabSelectedListener.onTabSelected(tabView, this.currentIndex);
    }


    private void addTab(TabSpec resHolder, BottomTabItem selectTab) {
        BottomTabItem item = new BottomTabItem(activity.getApplicationContext());
        item.bindTo(resHolder, tabClickListener);

        // 上次选中的标签页
        if (selectTab != null && selectTab.getTitleText().equals(activity.getText(resHolder.titleRes))) {
            item.setLastPosition(lastPosition);
        }

        container.addView(item);
        tabViews.add(item);

        // Each fragment goes into the tab and the flat list in the same order, which
        // fragmentOffset relies on.
        LazyFragment[] itemFragments = resHolder.fragments;
        if (null != itemFragments && itemFragments.length != 0) {
            // 标签下有Fragment
            for (LazyFragment fragment : itemFragments) {
                item.addFragment(fragment);
                fragments.add(fragment);
            }
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click maps to the tab's index in tabViews.
            if (tabSelectedListener != null && v instanceof BottomTabItem) {
                selectTab(tabViews.indexOf(v));
            }
        }
    };

    /**
     * 获取当前选择的底部标签
     */
    public BottomTabItem getCurrentTab() {
        // Throws IndexOutOfBoundsException when currentIndex is outside tabViews, e.g. before any
        // tabs are set up.
        return tabViews.get(currentIndex);
    }

    public BottomTabItem getTabAt(int index) {
        if (0 <= index && index < tabViews.size()) {
            return tabViews.get(index);
        }
        return null;
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        FragmentManager fragmentManager;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public int getCount() {
            // The page count is the current tab's fragment count, or 0 when there are no tabs.
            if (tabViews.isEmpty()) {
                return 0;
            }
            BottomTabItem item = tabViews.get(currentIndex);
            if (item == null) {
                return 0;
            }
            return item.getFragmentCount();
        }

        @Override
        public Fragment getItem(int position) {
            Logger2.debug("position:" + position);
            // Adding fragmentOffset maps a page of the current tab onto the flat list.
            return fragments.get(fragmentOffset + position);
        }

        @Override
        public long getItemId(int position) {
            // Example: 6 fragments, current tab 2, page 1 gives id 13; scaling by the total keeps
            // ids of different tabs apart, so FragmentPagerAdapter, which tags its fragments by
            // this id, does not reuse one tab's page for another.
            return ListUtils.size(fragments) * currentIndex + position;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: pages are always rebuilt
            return -2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(fragmentOffset + position).getTitleText();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger2.debug();
            // The superclass may return a fragment the FragmentManager already holds under this
            // page's tag; when that is not the instance in the flat list, it is removed and the
            // list's instance is added under the same tag in a separately committed transaction.
            // Every held fragment must be a LazyFragment for the cast.
            Fragment fragment = (LazyFragment) super.instantiateItem(container, position);
            if (fragment != getItem(position)) {
                final String name = fragment.getTag();

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);

                fragment = fragments.get(position + fragmentOffset);

                transaction.add(container.getId(), fragment, name);
                transaction.attach(fragment);
                transaction.commit();
                return fragment;
            }

            return fragment;
        }
    }

    /**
     * 标签切换回调函数
     */
    public interface OnTabSelectedListener {
        /**
         * Receives the selected tab and its index in the bar.
         */
        public void onTabSelected(BottomTabItem selectTab, int position);
    }
}
