// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a
// FrameLayout around one content view. Pulling down past the header height at the top refreshes,
// pulling up at the bottom loads more; the listeners are called and finish*() closes again.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * In this stub the layout extends FrameLayout and reads plain touch events. The library's
 * SmartRefreshLayout extends ViewGroup and also reacts to nested scrolling from its content.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private int[] primaryColors;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private final int touchSlop;
    /**
     * The trigger distance is a fixed 60dp here. In the library it follows the measured header or
     * footer height and a trigger rate.
     */
    private final int triggerDistance;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
        if (header == null) {
            header = headerCreator != null ? headerCreator.createRefreshHeader(getContext(), this)
                    : new ClassicsHeader(getContext());
            addView(header.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        if (footer == null) {
            footer = footerCreator != null ? footerCreator.createRefreshFooter(getContext(), this)
                    : new ClassicsFooter(getContext());
            addView(footer.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        header.getView().setVisibility(GONE);
        footer.getView().setVisibility(GONE);
        footer.setNoMoreData(noMoreData);
        applyColors();
    }

    private void applyColors() {
        if (primaryColors != null) {
            if (header != null) header.setPrimaryColors(primaryColors);
            if (footer != null) footer.setPrimaryColors(primaryColors);
        }
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        primaryColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            primaryColors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        applyColors();
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) footer.setNoMoreData(noMoreData);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // As in the library: a load-more listener turns load-more on unless it was set by hand.
        enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    public RefreshState getState() {
        return state;
    }

    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) return false;
        // Offset, state and listener all change at once here. The library animates the header open
        // and calls onRefresh only after that animation.
        moveTo(RefreshState.Refreshing, triggerDistance);
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (state != RefreshState.None || !enableLoadMore || noMoreData) return false;
        // As with autoRefresh, the library animates the footer open before it calls onLoadMore;
        // here it happens at once.
        moveTo(RefreshState.Loading, -triggerDistance);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // This stub closes at once with no animation. The library shows a finish state briefly and
        // then animates the header back.
        if (state == RefreshState.Refreshing) moveTo(RefreshState.None, 0);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) moveTo(RefreshState.None, 0);
        return this;
    }

    @Override
    public RefreshLayout closeHeaderOrFooter() {
        if (state != RefreshState.None) moveTo(RefreshState.None, 0);
        return this;
    }

    /** Shows the header (offset > 0) or footer (offset < 0), moves the content and tells both the new state. */
    private void moveTo(RefreshState newState, float offset) {
        RefreshState old = state;
        state = newState;
        if (content != null) content.setTranslationY(offset);
        if (header != null) header.getView().setVisibility(offset > 0 ? VISIBLE : GONE);
        if (footer != null) footer.getView().setVisibility(offset < 0 ? VISIBLE : GONE);
        if (old != newState) {
            for (RefreshInternal part : new RefreshInternal[]{header, footer}) {
                if (part != null) part.onStateChanged(this, old, newState);
            }
        }
    }

    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) return true;
            }
        }
        return false;
    }

    /**
     * The library handles pulls in dispatchTouchEvent. Here a pull starts only when this intercept
     * takes the gesture away from the content.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == RefreshState.None) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && enableRefresh && !canScroll(content, -1)) return true;
            if (dy < -touchSlop && enableLoadMore && !noMoreData && !canScroll(content, 1)) return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = (ev.getY() - downY) / 2;
        boolean pulling = state == RefreshState.None || state == RefreshState.PullDownToRefresh
                || state == RefreshState.ReleaseToRefresh || state == RefreshState.PullUpToLoad
                || state == RefreshState.ReleaseToLoad;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling) return true;
                if (dy > 0 && enableRefresh) {
                    moveTo(dy >= triggerDistance ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh, dy);
                } else if (dy < 0 && enableLoadMore && !noMoreData) {
                    moveTo(-dy >= triggerDistance ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RefreshState.ReleaseToRefresh) {
                    state = RefreshState.None;
                    autoRefresh();
                } else if (state == RefreshState.ReleaseToLoad) {
                    state = RefreshState.None;
                    autoLoadMore();
                } else if (pulling) {
                    moveTo(RefreshState.None, 0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
