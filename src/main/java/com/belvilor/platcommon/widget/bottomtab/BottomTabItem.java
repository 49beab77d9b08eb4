/*
 * One bottom-bar tab, drawn as a TextView with its icon above its title, that also owns a row of
 * secondary tabs, one per fragment, kept index-aligned in two parallel lists. A manager calls
 * bindTo first, then addFragment for each fragment, which reads the bound spec's mode and builds
 * the secondary row on first use, then attachTo to place that row in a host layout. selectFragment
 * switches the visible fragment and rebuilds the activity's action buttons, while updateTabBadges
 * keeps sub-tab badges and this tab's own badge in step.
 */
package com.belvilor.platcommon.widget.bottomtab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.widget.view.BadgeView;
import com.belvilor.platcommon.wisdom.R;

import com.belvilor.platcommon.utils.Logger2;
import lib.base.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomTabItem extends TextView {

    /**
     * Same order as tabViews: index i of both lists is one fragment and its secondary tab view;
     * addFragment grows both together, while replaceFragment changes only this list.
     */
    private List<LazyFragment> fragments = new ArrayList<LazyFragment>();
    private List<View>  tabViews = new ArrayList<View>();

    /* 上次渲染时缓存下来选中的标签下标 */
    private int lastPosition;

    private LayoutInflater   inflater;
    /**
     * Created by the first addFragment call and holds every secondary tab view; attachTo moves it
     * into the host layout, so attachTo must come after at least one addFragment.
     */
    private LinearLayout tabContainer;
    /**
     * Set by bindTo; getTitleText writes a resolved title back into it, so the change is visible
     * to anyone else holding the same spec.
     */
    private TabSpec     resHolder;

    public BottomTabItem(Context context) {
        this(context, null);
    }

    /**
     * Title comes from the string resource; the icon is drawn above the text at its intrinsic
     * size, with no gap between icon and text.
     */
    private void applyResHolder() {
        setText(resHolder.titleRes);

        setCompoundDrawablePadding(0);
        setCompoundDrawablesWithIntrinsicBounds(null,
            getContext().getResources().getDrawable(resHolder.iconRes), null, null);
    }

    public int getFragmentCount() {
        return fragments.size();
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public TabSpec getResHolder() {
        return resHolder;
    }

    /**
     * Resolves the title from titleRes only when the spec has none and caches it in the spec, so
     * later calls return the stored string without a lookup.
     */
    public String getTitleText() {
        if (StringUtils.isEmpty(resHolder.title)) {
            resHolder.title = getContext().getString(resHolder.titleRes);
        }
        return resHolder.title;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * Keeps an inflater for building the secondary tab views in addFragment.
     */
    public BottomTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    /**
     * 刷新布局的宽度和显示的图片
     *
     * @param resHolder 每个按钮名称，图片
     * @param listener  按钮的点击事件
     */
    void bindTo(TabSpec resHolder, View.OnClickListener listener) {
        // Must run before addFragment and attachTo, since both read resHolder.mode.
        this.resHolder = resHolder;
        applyResHolder();
        setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        // Every item gets weight 1, so sibling items share the bar's width equally.
        params.weight = 1;
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        setTextAppearance(getContext(), R.style.BottomTabTextStyle);

    }

    /**
     * 更新按钮角标（指定使用下标）
     */
    private void updateBadge(int targetIndex, boolean toShow) {
        // Out-of-range indexes change nothing, including this tab's own badge.
        if (0 <= targetIndex && targetIndex < tabViews.size()) {
            View tabView = tabViews.get(targetIndex);
            View tvTab = tabView.findViewById(R.id.tab_tv);
            setBadgeShown(tvTab, toShow);

            // This tab's badge shows if any secondary tab's badge is shown, and getBadgeView
            // creates a badge for any sub-tab that lacks one during the scan. Example: with badges
            // on sub-tabs 0 and 2, hiding sub-tab 2 still leaves the parent badge on because
            // sub-tab 0 is shown.
            boolean parentDotShow = false;
            for (View subView : tabViews) {
                BadgeView badgeView = getBadgeView(subView.findViewById(R.id.tab_tv));
                if (badgeView != null && badgeView.isShown()) {
                    parentDotShow = true;
                    break;
                }
            }

            // 父显示区tab有个角标
            setBadgeShown(this, parentDotShow);
        }
    }

    /**
     * Appends the fragment plus a matching secondary tab titled from that fragment, using the
     * header layout when the spec's mode is HEADER.
     */
    public void addFragment(LazyFragment fragment) {
        fragments.add(fragment);

        if (tabContainer == null) {
            tabContainer = new LinearLayout(getContext());
        }
        int layoutId;
        if (TabViewMode.HEADER == resHolder.mode) {
            layoutId = R.layout.activity_bar_item_head;
        }
        else {
            layoutId = R.layout.activity_bar_item;
        }
        // Inflated with tabContainer as parent only to get its layout params, not attached; it is
        // added explicitly below so the view list and the container grow in the same order.
        View tabView = inflater.inflate(layoutId, tabContainer, false);
        TextView textView = (TextView)(tabView.findViewById(R.id.tab_tv));
        textView.setText(fragment.getTitleText());

        tabViews.add(tabView);
        tabContainer.addView(tabView);
    }

    /**
     * 使用底部工具栏的二级菜单
     * @param targetContainer 二级目录所在的linearlayout容器
     * @param listener 标签点击监听器
     */
    public void attachTo(LinearLayout targetContainer, final OnTabClickListener listener) {
        // Nothing is wired or moved when the host is null.
        if (null == targetContainer) {
            return;
        }

        // Each click reports the clicked view's index in tabViews, which is also its fragment's
        // index; calling attachTo again replaces these listeners.
        for (View tabView : tabViews) {
            tabView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(tabViews.indexOf(v));
                    }
                }
            });
        }

        LinearLayout.LayoutParams layoutParams;
        int  newVisibility;
        // Header mode always shows the strip at its natural size; normal mode spans the full width
        // and hides the strip when there is at most one secondary tab, e.g. a tab holding a single
        // fragment shows no strip.
        if (TabViewMode.HEADER == resHolder.mode) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            newVisibility = View.VISIBLE;
        }
        else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            newVisibility = tabViews.size()>1 ? View.VISIBLE:View.GONE;
        }
        // The host is emptied so that only this tab's strip appears in it.
        targetContainer.removeAllViews();
        targetContainer.addView(tabContainer, layoutParams);
        targetContainer.setVisibility(newVisibility);
    }

    /**
     * 选择fragment
     */
    public void selectFragment(BaseActivity activity, int targetIndex) {
        Logger2.debug("position: " + targetIndex);

        // Indexes outside the fragment list are ignored after logging; the previous fragment is
        // hidden only when it differs from the target and is still in range.
        if (0 <= targetIndex && targetIndex < fragments.size()) {
            if (lastPosition != targetIndex
                && 0 <= lastPosition && lastPosition < fragments.size()) {
                fragments.get(lastPosition).hideIfVisible();
            }

            // Recorded before the switch so getLastPosition reports the newest selection, which
            // the manager carries over when tabs are rebuilt.
            lastPosition = targetIndex;
            LazyFragment fgt = fragments.get(targetIndex);

            // Both sides of the activity's action area are cleared so buttons from the previous
            // fragment do not linger; the new fragment's right actions are then added with flag
            // false and its left actions with flag true, each under its SparseArray key.
            activity.clearOperButtons();
            activity.clearLeftOperButtons();

            // 设置动作按钮
            SparseArray<View.OnClickListener> menuActions = fgt.getRightActions();
            for (int i = 0; i < menuActions.size(); i++) {
                activity.addAutoOperButton(menuActions.keyAt(i), menuActions.valueAt(i), false);
            }

            SparseArray<View.OnClickListener> actionBarActions = fgt.getLeftActions();
            for (int i = 0; i < actionBarActions.size(); i++) {
                activity.addAutoOperButton(actionBarActions.keyAt(i), actionBarActions.valueAt(i), true);
            }

            // 设置顶部标签选中状态
            for (int i = 0; i < tabViews.size(); i++) {
                View view = tabViews.get(i);
                view.setSelected(targetIndex == i);
            }
            // Shown last, after buttons and selection states are in place.
            fgt.showWhenReady();
        }
    }

    /**
     * 设置指定Fragment对应的标签标题
     */
    public void setFragmentTitle(LazyFragment fgt, String title) {
        // A fragment not held by this tab is ignored; matching follows List.indexOf.
        int index = fragments.indexOf(fgt);
        if (index >= 0) {
            TextView textView = (TextView)(tabViews.get(index).findViewById(R.id.tab_tv));
            textView.setText(title);
        }
    }

    /**
     * 刷新标签名称
     */
    public void refreshTitles() {
        // Titles are copied by index, so mismatched list sizes would mislabel tabs; that case is
        // logged and nothing changes.
        if (fragments.size() != tabViews.size()) {
            Logger2.error("fragments and topTabViews size not match!");
            return;
        }

        for (int i = 0; i < fragments.size(); i++) {
            LazyFragment fragment = fragments.get(i);
            TextView textView = (TextView)(tabViews.get(i).findViewById(R.id.tab_tv));
            textView.setText(fragment.getTitleText());
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an offset outside the list, as replaceFragment does.
     */
    public LazyFragment getFragment(int offset) {
        return fragments.get(offset);
    }

    /**
     * Only the fragment changes; its secondary tab keeps the old title until refreshTitles or
     * setFragmentTitle runs.
     */
    public void replaceFragment(int offset, LazyFragment fragment) {
        fragments.set(offset, fragment);
    }

    /**
     * 更新事件数量通知
     */
    public void updateTabBadges(int msgId, boolean increased) {
        // A fragment with default id 0 decides its own badge through filterFlag; one whose default
        // id equals msgId shows its badge when increased is true and hides it otherwise; any other
        // fragment is left alone. Example: msgId 5 with increased true shows the badge on a
        // fragment with id 5 and leaves one with id 7 untouched.
        for (int i = 0; i < fragments.size(); i++) {
            LazyFragment fgt = fragments.get(i);
            if (0 == fgt.getDefaultId()) {
                updateBadge(i, fgt.filterFlag(msgId, increased));
            }
            else if (fgt.getDefaultId() == msgId) {
                updateBadge(i, increased);
            }
        }
    }

    /**
     * 角标显示\隐藏
     */
    private void setBadgeShown(View view, boolean toShow) {
        Logger2.debug();
        // A view without a usable badge is skipped silently.
        BadgeView bv = getBadgeView(view);
        if (bv != null) {
            if (toShow) {
                bv.show();
            }
            else {
                bv.hide();
            }
        }
    }

    /**
     * 获取tag里对应的BadgeView，没有时创建
     */
    private BadgeView getBadgeView(View view) {
        // The view's tag caches its badge: the first call creates and stores one, later calls
        // return it, and a tag of any other type yields null with an error log, so these views
        // must not use their tag for anything else. A null view also yields null.
        if (null != view) {
            Object tagObj = view.getTag();
            if (tagObj == null) {
                BadgeView bv = new BadgeView(getContext(), view);
                bv.setBackgroundResource(R.drawable.common_new_tip);
                bv.setBadgePosition(2);
                view.setTag(bv);

                // This tab's own badge gets different margin values from the secondary tabs'
                // badges.
                if (this == view) {
                    // 父容器
                    bv.setBadgeMargin(10, 3);
                }
                else {
                    bv.setBadgeMargin(0, 3);
                }
                return bv;
            }
            else if (view.getTag() instanceof BadgeView) {
                return (BadgeView) view.getTag();
            }
            else {
                Logger2.error("view's tag is not BadgeView");
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * 按钮切换时的操作
     */
   public interface  OnTabClickListener{
        /**
         * Receives the clicked secondary tab's index, the same index selectFragment expects.
         */
        void onItemClick(int itemPosition);
    }
}
