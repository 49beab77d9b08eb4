/*
 * Hosts a ViewPager of pages grouped into bottom tabs. A BottomTabManager owns the tab items and
 * the pager adapter, and calls back into onTabSelected when a tab is chosen. onCreate inflates the
 * tab layout and runs setupTabs, which builds the manager from the subclass's buildTabItems list.
 * onTabSelected then rebuilds the header, attaches the tab's page strip and moves the pager. The
 * chosen index is kept in currentIndex and saved under "tab_index", and refresh and selectFunction
 * switch tabs through the same manager.
 */
package com.belvilor.platcommon.base;

import com.belvilor.platcommon.utils.Logger2;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.widget.bottomtab.BottomTabItem;
import com.belvilor.platcommon.widget.bottomtab.BottomTabManager;
import com.belvilor.platcommon.widget.bottomtab.TabLocation;
import com.belvilor.platcommon.widget.bottomtab.TabSpec;
import com.belvilor.platcommon.widget.bottomtab.TabViewFactory;
import com.belvilor.platcommon.widget.view.SlideableViewPager;
import com.belvilor.platcommon.wisdom.R;

import java.util.List;

/**
 * 底部多标签控制窗口抽象类
 * 
 */
public abstract class BottomTabActivity extends BaseActivity implements BottomTabManager.OnTabSelectedListener {

    /** 页面缓存页面数 */
    private static final int OFFSCREEN_PAGE_LIMIT = 5;

    /** tab管理器 */
    private BottomTabManager tabManager;

    /** viewpager, 页面 */
    protected ViewPager viewPager;

    /** tab页的容器 */
    protected LinearLayout tabContainer;

    /** 底部栏的容器 */
    protected LinearLayout bottomContainer;

    /** 标题栏的容器 */
    protected LinearLayout headerContainer;

    /** 记录切换之前的tab */
    private BottomTabItem pendingTab;

    /** 记录保存时的index */
    private int currentIndex = 0;

    /**
     * @return the tabManager
     */
    public BottomTabManager getTabManager() {
        return tabManager;
    }

    /**
     * 初始化Tab的处理。 <br>
     */
    protected void setupTabs() {
        // 移除原有配置的标签。
        if (null != tabManager) {
            // On a repeated call, the tab at the last selected index is captured before the old
            // manager is released. It is handed with currentIndex to the new manager, so the
            // selection can carry over.
            pendingTab = tabManager.getTabAt(currentIndex);
            tabManager.release();
            tabManager = null;
        }

        // 实例并初始化相应的管理对象。
        tabManager = new BottomTabManager(this, this);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The pager's pages come from the manager's adapter, so building a new manager replaces
        // the adapter too.
        viewPager.setAdapter(tabManager.getPagerAdapter());
        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Every page change, by swipe or by setCurrentItem, is reported to the manager
                // through hasDrawable.
                hasDrawable(position);
            }
        });

        // 进行各种容器的初始化。
        tabContainer = (LinearLayout) findViewById(R.id.main_tab);
        // These containers are assigned before the tabs are built, because onTabSelected reads
        // tabContainer and headerContainer.
        bottomContainer = (LinearLayout) findViewById(R.id.main_bottom);
        headerContainer = (LinearLayout) findViewById(R.id.main_header);
        // 构造并显示TAB。
        tabManager.setupTabsAt(bottomContainer, buildTabItems(), currentIndex, pendingTab);
        // 不显示返回按键。
        setBackButtonHidden(true);
    }

    /**
     * 刷新当前TAB
     */
    public void refresh() {
        // If the current tab's title differs from the message tab text, the tab found for id 10 is
        // selected. When that tab is already current, only a refresh toast is shown.
        BottomTabItem tabItem = tabManager.getCurrentTab();

        // 如果是消息，只需提醒刷新。否则选中消息标签。
        if (!getString(R.string.main_bottom_tab_message).equals(tabItem.getTitleText())) {
            TabLocation message = tabManager.findTabLocation(10);
            tabManager.selectTab(message.getTabIndex());
        }
        else {
            ToastUtil.showToastResource(this, R.string.common_refresh_data);
        }
    }

    @Override
    public void onTabSelected(BottomTabItem tabItem, int currentIndex) {
        Logger2.warn(new String[]{"Enter"});

        // 设置相关的文本显示。
        this.currentIndex = currentIndex;
        // currentIndex, stored just above, is what a later setupTabs uses to keep this selection.
        setTitleText(tabItem.getTitleText());

        // 设置对应的标题扩展。
        if (null != headerContainer) {
            // Old header views are removed before the new tab's view factory, if it has one, adds
            // its own view, so only the selected tab's header remains.
            if (headerContainer.getChildCount() > 0) {
                headerContainer.removeAllViews();
            }
            TabViewFactory headerView = tabItem.getResHolder().viewFactory;
            if (null != headerView) {
                headerContainer.addView(headerView.createView(this));
            }
        }

        // 页面的切换由viewPager完成。
        tabManager.getCurrentTab().attachTo(tabContainer, new BottomTabItem.OnTabClickListener() {

            @Override
            public void onItemClick(int position) {
                // Clicking a page item only moves the pager; the onPageSelected listener then
                // reports the page to the manager.
                viewPager.setCurrentItem(position);
            }
        });

        // The pager returns to the page last shown in this tab. hasDrawable is also called
        // directly, because setCurrentItem may not fire onPageSelected when the page does not
        // change.
        viewPager.setCurrentItem(tabItem.getLastPosition());

        hasDrawable(tabItem.getLastPosition());
        
        //当选择到消息tab页时，取消消息提醒。
        if(getString(R.string.main_bottom_tab_message).equals(tabItem.getTitleText())){
            // Opening the message tab clears its badge with id 10.
            tabItem.updateTabBadges(10, false);
        }
    }

    protected void hasDrawable(int position) {
        tabManager.selectPage(position);
    }

    /**
     * 设置隐藏底部。
     * 
     * @param bottomHidden
     */
    public void setBottomHidden(boolean bottomHidden) {
        setTitleHidden(bottomHidden);

        // Hiding the bottom bar also hides the title bar. With a SlideableViewPager it also turns
        // off swiping, so other pages can't be reached by sliding.
        bottomContainer.setVisibility(bottomHidden ? View.GONE : View.VISIBLE);

        if (viewPager instanceof SlideableViewPager) {
            ((SlideableViewPager) viewPager).setSlideable(!bottomHidden);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_page);
        setupTabs();
        if (null != savedInstanceState) {
            // setupTabs has just built the tabs at index 0, and this switches to the tab index
            // saved by onSaveInstanceState.
            tabManager.selectTab(savedInstanceState.getInt("tab_index"));
        }
    }

    @Override
    protected void onDestroy() {
        tabManager.release();

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // 保存tab的序号。
        if (null != tabManager) {
            // The null check covers a save that happens before setupTabs has created the manager.
            outState.putInt("tab_index", tabManager.getCurrentIndex());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 选择功能。
     * 
     * @param funId
     */
    public void selectFunction(int funId) {
        // Ids 0 and 99 are refused with a warning, and the tab does not change.
        if (0 == funId || 99 == funId) {
            Logger2.warn(new String[]{"functionId cannot shown"});
            return;
        }

        // 选中该功能的tab。
        TabLocation tl = tabManager.findTabLocation(funId);
        if (null != tl) {
            // The tab is selected first, then the pager is moved to the page inside it. For
            // example, a location with tab index 1 and page index 2 shows tab 1 and then its page
            // 2, and hasDrawable reports page 2 to the manager. Nothing happens if no location is
            // found for the id.
            tabManager.selectTab(tl.getTabIndex());
            viewPager.setCurrentItem(tl.getPageIndex());
            hasDrawable(tl.getPageIndex());
        }
    }

    /**
     * 构造TAB项数据，由相应的子类实现。
     */
    protected abstract List<TabSpec> buildTabItems();
}
