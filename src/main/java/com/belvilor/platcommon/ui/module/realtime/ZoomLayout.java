/*
 * Adds pinch zoom and drag to its first child view. One touch listener feeds each event both to a
 * mode switch for dragging and to a ScaleGestureDetector whose onScale changes scale and
 * translation. Afterwards it clamps the translation and applies both to the child, with the pivot
 * at the top-left corner. scale, translateX/Y and savedTranslateX/Y are shared by the listener,
 * onScale, animateZoomIn and resetZoom. setOpen only decides whether touches are reported as
 * consumed.
 */
package com.belvilor.platcommon.ui.module.realtime;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.belvilor.platcommon.utils.AppExecutors;

/**
 * 手势缩放布局
 *
 */
public class ZoomLayout extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {

    private static final String TAG = "ZoomLayout";

    // 允许的最大放大倍数
    private static final float MAX_SCALE = 4.f;

    // 允许的最小放大倍数
    private static final float MIN_SCALE = 1.f;

    // 当前状态
    private Mode mode = Mode.ZOOM;

    // 记录缩放倍数
    private float scale = 1.f;

    /**
     * Zero means no previous factor. onScale compares signs against this value and resets it to 0
     * after a mismatch.
     */
    private float lastScaleFactor = 0f;

    // Let's consider left top corner as origin
    // 记录起始坐标
    private float dragStartX = 0.f;

    /**
     * The drag start is stored as the touch point minus the saved translation, so later move
     * events give the new translation directly.
     */
    private float dragStartY = 0.f;

    // 视图测量尺寸
    private int viewWidth;

    private int viewHeight;

    // These two variables represent actual translate position
    // 记录当前移动距离
    private float translateX = 0.f;

    private float translateY = 0.f;

    // 记录上次移动距离
    private float savedTranslateX = 0.f;

    /**
     * Only updated on ACTION_UP. Releasing a second finger changes the mode but not the saved
     * offset.
     */
    private float savedTranslateY = 0.f;

    // 触摸事件是否由本视图消费
    private boolean enabled;

    public ZoomLayout(Context context) {
        super(context);
        init(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * When false, onTouch still moves and zooms the child but returns false, so the event is not
     * reported as consumed.
     */
    public void setOpen(boolean open) {
        this.enabled = open;
    }

    // 根据变量缩放图像
    private void applyTransform() {
        // The pivot at 0,0 makes the translation measured from the child's top-left corner, which
        // matches the clamp range in onTouch.
        getZoomTarget().setScaleX(scale);
        getZoomTarget().setScaleY(scale);
        getZoomTarget().setPivotX(0);
        getZoomTarget().setPivotY(0);
        getZoomTarget().setTranslationX(translateX);
        getZoomTarget().setTranslationY(translateY);
    }

    // 返回第一个子视图
    private View getZoomTarget() {
        // The layout needs at least one child; every transform goes through this view.
        return getChildAt(0);
    }

    // 缩放动画
    public void animateZoomIn() {
        // Resets the state, then grows the scale over a background loop. Each of 30 steps sleeps
        // 20 ms and posts a +0.1 step to the main thread, so a scale of 1.0 reaches the 4.0 cap
        // after about 600 ms.
        scale = 1.0f;
        translateX = 0.f;
        translateY = 0.f;
        savedTranslateX = 0.f;
        savedTranslateY = 0.f;
        AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 30; i++) {
                    try {
                        Thread.sleep(20);
                        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                scale = Math.min(scale + 0.1f, MAX_SCALE);
                                getZoomTarget().setScaleX(scale);
                                getZoomTarget().setScaleY(scale);
                                getZoomTarget().setPivotX(0);
                                getZoomTarget().setPivotY(0);
                                getZoomTarget().setTranslationX(0);
                                getZoomTarget().setTranslationY(0);
                            }
                        });
                    } catch (InterruptedException e) {
                        System.out.println("exception =" + e.toString());
                    }
                }
            }
        });

    }

    private void init(Context context) {
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(context, this);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 触摸模式，当单点触摸移动时为拖动屏幕，当双点触摸时为屏幕缩放（双指操作）
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // 单点时按下动作（第一个手指被点击）
                    case MotionEvent.ACTION_DOWN:
                        Log.i(TAG, "DOWN");
                        // Dragging starts only when zoomed in. At scale 1 a single finger does not
                        // enter DRAG mode.
                        if (scale > 1.f) {
                            mode = Mode.DRAG;
                            dragStartX = event.getX() - savedTranslateX;
                            dragStartY = event.getY() - savedTranslateY;
                        }
                        break;
                    // 第N个手指被点击
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mode = Mode.ZOOM;
                        break;
                    // 单点结束触摸
                    case MotionEvent.ACTION_UP:
                        Log.i(TAG, "UP");
                        mode = Mode.NONE;
                        savedTranslateX = translateX;
                        savedTranslateY = translateY;
                        break;
                    // 第N个手指结束触摸
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = Mode.NONE;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == Mode.DRAG) {
                            translateX = event.getX() - dragStartX;
                            translateY = event.getY() - dragStartY;
                        }
                        break;
                }

                // The detector sees every event after the mode switch, so onScale can change scale
                // and translation before the clamp below.
                scaleDetector.onTouchEvent(event);
                // 拖动或缩放时限制并应用移动距离
                if ((mode == Mode.DRAG && scale >= MIN_SCALE) || mode == Mode.ZOOM) {
                    // Stops the parent from intercepting the rest of the gesture while dragging or
                    // zooming.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // For example, with scale 2 and a 400 px wide child, maxTranslateX is 400 and
                    // translateX is clamped to -400..0, so the scaled content can never leave a
                    // gap at either edge.
                    float maxTranslateX = (scale - 1.0f) * getZoomTarget().getWidth();
                    float maxTranslateY = (scale - 1.0f) * getZoomTarget().getHeight();

                    translateX = Math.min(Math.max(translateX, -maxTranslateX), 0.f);
                    translateY = Math.min(Math.max(translateY, -maxTranslateY), 0.f);

                    Log.i(TAG, "Width: " + getZoomTarget().getWidth() + ", scale "
                            + scale + ", dx "
                            + translateX + ", max " + maxTranslateX);

                    applyTransform();
                }
                // The return value depends only on setOpen, not on whether a gesture was applied.
                return enabled;
            }
        });
    }

    // 重置缩放图像
    public void resetZoom() {
        // Scale 1 and zero translation undo all zoom. At scale 1 the centered pivot does not
        // change the drawn result.
        this.scale = 1.0f;
        getZoomTarget().setScaleX(scale);
        getZoomTarget().setScaleY(scale);
        getZoomTarget().setPivotX(viewWidth / 2);
        getZoomTarget().setPivotY(viewHeight / 2);
        getZoomTarget().setTranslationX(0);
        getZoomTarget().setTranslationY(0);
        translateX = 0.f;
        translateY = 0.f;
        savedTranslateX = 0.f;
        savedTranslateY = 0.f;
    }

    // 控制器状态
    private enum Mode {
        NONE,

        DRAG,

        ZOOM
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the spec sizes, not the measured size, and resetZoom uses them to center the
        // pivot.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    //缩放的过程回调此方法
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The factor multiplies the current scale, and the result is clamped to 1..4.
        float scaleFactor = detector.getScaleFactor();
        Log.i(TAG, "onScale(), scaleFactor = " + scaleFactor);
        // 缩放因子符号改变时跳过本次缩放并重置
        if (lastScaleFactor == 0 || (Math.signum(scaleFactor) == Math.signum(lastScaleFactor))) {

            // A factor whose sign differs from the previous one skips this step and clears
            // lastScaleFactor, so the next call is accepted.
            float beforeScale = scale;
            scale *= scaleFactor;
            // 当前倍数，最小倍数，最大倍数 三个值的中位数
            scale = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));
            lastScaleFactor = scaleFactor;

            // This is the factor actually applied after clamping. For example, 3.5 × 1.5 = 5.25 is
            // clamped to 4, giving 4 / 3.5 ≈ 1.143.
            float adjustedScaleFactor = scale / beforeScale;

            Log.d(TAG, "onScale, adjustedScaleFactor = " + adjustedScaleFactor);

            Log.d(TAG, "onScale, BEFORE dx/dy = " + translateX + "/" + translateY);

            // 设置缩放点，该点移动距离为 0
            float adjustedFocusX = detector.getFocusX();
            float adjustedFocusY = detector.getFocusY();

            Log.d(TAG, "onScale, focusX/focusy = " + adjustedFocusX + "/" + adjustedFocusY);

            // Scale the difference between the focus and the translation and
            // then apply the difference, so we get scaling with translation
            // as the origin.
            translateX += (translateX - adjustedFocusX) * (adjustedScaleFactor - 1);
            // This keeps the focus point fixed on screen. With translateX 0, focus 200 and factor
            // 1.5, translateX becomes -100, and the point at 200 maps to 200 × 1.5 − 100 = 200.
            translateY += (translateY - adjustedFocusY) * (adjustedScaleFactor - 1);

            Log.d(TAG, "onScale, dx/dy = " + translateX + "/" + translateY);
        } else {
            // No scale or translation change happens on this call.
            lastScaleFactor = 0;
        }
        // 返回 true 表示已处理本次缩放
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.i(TAG, "onScaleBegin");
        // Returning true lets the detector go on delivering onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.i(TAG, "onScaleEnd");
    }
}
