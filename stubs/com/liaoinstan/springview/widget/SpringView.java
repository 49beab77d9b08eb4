// Stand-in for SpringView 1.x (com.liaoinstan.springview.widget.SpringView): a FrameLayout around
// one content view. Pulling down past the header at the top calls onRefresh, pulling up at the
// bottom calls onLoadmore; onFinishFreshAndLoad() closes the header or footer.
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SpringView extends FrameLayout {
    public enum Type { OVERLAP, FOLLOW }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** A header or footer: its view, told when the pull passes its limit and when it starts and stops. */
    public interface DragHander {
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        void onLimitDes(View rootView, boolean upORdown);

        void onStartAnim();

        void onFinishAnim();
    }

    private View content;
    private Type type = Type.OVERLAP;
    private DragHander header;
    private DragHander footer;
    private View headerView;
    private View footerView;
    private OnFreshListener listener;
    private DragHander active;
    private boolean overLimit;
    private float downY;
    private final int touchSlop;
    private final int limit;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        limit = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) content = getChildAt(0);
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(DragHander header) {
        if (headerView != null) removeView(headerView);
        this.header = header;
        headerView = attach(header, Gravity.TOP);
    }

    public void setFooter(DragHander footer) {
        if (footerView != null) removeView(footerView);
        this.footer = footer;
        footerView = attach(footer, Gravity.BOTTOM);
    }

    private View attach(DragHander hander, int gravity) {
        View view = hander.getView(LayoutInflater.from(getContext()), this);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    /** Closes the header or footer after a refresh or load. */
    public void onFinishFreshAndLoad() {
        if (active != null) {
            active.onFinishAnim();
            active = null;
        }
        // Snaps back at once; the library animates the header or footer closed.
        offset(0);
    }

    private void offset(float dy) {
        // Only FOLLOW moves the content; in OVERLAP it stays still here, while the library slides
        // the content in both types.
        if (type == Type.FOLLOW && content != null) content.setTranslationY(dy);
        if (headerView != null) headerView.setVisibility(dy > 0 ? VISIBLE : GONE);
        if (footerView != null) footerView.setVisibility(dy < 0 ? VISIBLE : GONE);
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

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && active == null) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && header != null && !canScroll(content, -1)) return true;
            if (dy < -touchSlop && footer != null && !canScroll(content, 1)) return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (active != null) return true;
        float dy = (ev.getY() - downY) / 2;
        DragHander pulled = dy > 0 ? header : dy < 0 ? footer : null;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pulled == null) return true;
                offset(dy);
                boolean over = Math.abs(dy) >= limit;
                if (over != overLimit) {
                    overLimit = over;
                    pulled.onLimitDes(pulled == header ? headerView : footerView, dy > 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulled != null && overLimit) {
                    active = pulled;
                    // Jumps straight to the limit offset, where the library springs there with an
                    // animation.
                    offset(dy > 0 ? limit : -limit);
                    pulled.onStartAnim();
                    if (listener != null) {
                        if (pulled == header) listener.onRefresh(); else listener.onLoadmore();
                    }
                } else {
                    offset(0);
                }
                overLimit = false;
                return true;
            default:
                return true;
        }
    }
}
