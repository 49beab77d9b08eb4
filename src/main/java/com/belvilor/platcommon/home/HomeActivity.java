/*
 * Main screen that pairs a bottom navigation bar with a non-scrolling pager of four fragments.
 * initView finds the views and registers this class as the item listener. initData then builds the
 * adapter, so it relies on initView having run. A selected item moves the pager to the page whose
 * index matches the order in which fragments were added.
 */
package com.belvilor.platcommon.home;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.belvilor.basemodule.base.BaseFragmentAdapter;
import com.belvilor.basemodule.base.BaseMvpActivity;
import com.belvilor.basemodule.base.mvp.presenter.BasePresenter;
import com.belvilor.basemodule.widget.NoScrollViewPager;
import com.belvilor.platcommon.alarm.detail.AlarmListFragment;
import com.belvilor.platcommon.feature.main.statistics.page.StatisticsFragment;
import com.belvilor.platcommon.ui.module.me.MineFragment;
import com.belvilor.platcommon.ui.module.realtime.RealtimeFragment;
import com.belvilor.platcommon.wisdom.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class HomeActivity extends BaseMvpActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private BottomNavigationView bottomNavigation;
    private BaseFragmentAdapter pagerAdapter;
    private NoScrollViewPager viewPager;

    @Override
    protected void initData() {

        RealtimeFragment realtimeFragment = new RealtimeFragment();
        AlarmListFragment alarmListFragment = new AlarmListFragment();
        StatisticsFragment statisticsFragment = new StatisticsFragment();
        MineFragment mineFragment = new MineFragment();
        // Fragments are added in the order realtime, alarms, statistics, mine. That order is what
        // the indices 0 to 3 in onNavigationItemSelected refer to.
        pagerAdapter = new BaseFragmentAdapter<>(this);
        pagerAdapter.addFragment(realtimeFragment);
        pagerAdapter.addFragment(alarmListFragment);
        pagerAdapter.addFragment(statisticsFragment);
        pagerAdapter.addFragment(mineFragment);
        viewPager.setAdapter(pagerAdapter);
        // The launching intent is handed to onNewIntent so first start and later intents go
        // through the same handling.
        onNewIntent(getIntent());
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.vp_home_pager);
        bottomNavigation = findViewById(R.id.bv_home_navigation);
        // A null tint list keeps the icons' own colours instead of a uniform tint.
        bottomNavigation.setItemIconTintList(null);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_home) {
            viewPager.setCurrentItem(0);
            return true;
        }
        if (item.getItemId() == R.id.home_record) {
            viewPager.setCurrentItem(1);
            return true;
        }
        if (item.getItemId() == R.id.home_found) {
            viewPager.setCurrentItem(2);
            return true;
        }
        if (item.getItemId() == R.id.home_mine) {
            viewPager.setCurrentItem(3);
            return true;
        }
        // Unknown items are not marked as selected.
        return false;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen runs without a presenter.
        return null;
    }



}
