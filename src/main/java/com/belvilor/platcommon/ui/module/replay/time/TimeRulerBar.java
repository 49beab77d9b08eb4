/*
 * Custom view that draws a horizontal time ruler centred on the cursor time held by a TimeCursor.
 * Every x position comes from timeToX, which maps a time's offset from the cursor to pixels at
 * unitWidth pixels per unitMillis. A horizontal drag shifts the cursor value, and onDraw redraws
 * the coloured ranges from the RangeProvider, the ticks with labels, and the red centre line.
 * setCursorValue, called from playback, is ignored while a finger is dragging.
 */
package com.belvilor.platcommon.ui.module.replay.time;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录像时间轴：游标固定在中间，左右拖动刻度来选择时间；录像区间按颜色画在刻度下方
 */
public class TimeRulerBar extends View {

    /**
     * 录像区间数据源
     */
    public interface RangeProvider {
        int getSize();

        long getStart(int index);

        long getEnd(int index);

        int getColor(int index);
    }

    /** 每个刻度单位的宽度(dp) */
    private static final float UNIT_WIDTH_DP = 8f;

    /** 每隔多少个刻度画一个长刻度和时间文字 */
    private static final int LABEL_EVERY = 10;

    private final TimeCursor cursor = new TimeCursor();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final SimpleDateFormat labelFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private final SimpleDateFormat cursorFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private RangeProvider rangeProvider;

    /** 刻度单位(毫秒) */
    private long unitMillis = 60 * 1000L;

    /**
     * Pixels per tick unit, fixed at construction from 8 dp and the screen density.
     */
    private final float unitWidth;

    private float lastX;

    /**
     * True from ACTION_DOWN until UP or CANCEL; while set, setCursorValue is ignored.
     */
    private boolean dragging;

    public TimeRulerBar(Context context) {
        super(context);
        unitWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, UNIT_WIDTH_DP,
                context.getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * 设置刻度单位，格式 "unit N second|minute|hour"，例如 "unit 1 minute"
     */
    public void setMode(String mode) {
        if (mode == null) {
            return;
        }
        // Example: "unit 5 minute" splits into ["unit", "5", "minute"], giving count 5, base 60000
        // and unitMillis 300000.
        String[] parts = mode.trim().split("\\s+");
        if (parts.length != 3 || !"unit".equals(parts[0])) {
            return;
        }
        long count;
        try {
            count = Long.parseLong(parts[1]);
        } catch (NumberFormatException e) {
            return;
        }
        long base;
        // startsWith also accepts plural words such as "seconds", "minutes" or "hours".
        if (parts[2].startsWith("second")) {
            base = 1000L;
        } else if (parts[2].startsWith("minute")) {
            base = 60 * 1000L;
        } else if (parts[2].startsWith("hour")) {
            base = 60 * 60 * 1000L;
        } else {
            return;
        }
        // A zero or negative count leaves the previous unit unchanged; malformed strings have
        // already returned above.
        if (count > 0) {
            unitMillis = count * base;
            invalidate();
        }
    }

    /**
     * 设置时间轴范围(毫秒)；游标不在范围内时移到起点
     */
    public void setTimeRange(long start, long end) {
        cursor.setRange(start, end);
        invalidate();
    }

    public void setOnCursorListener(TimeCursor.OnCursorListener listener) {
        cursor.setListener(listener);
    }

    public void setColorScale(RangeProvider provider) {
        this.rangeProvider = provider;
        invalidate();
    }

    /**
     * 播放进度更新游标；手指拖动时忽略
     */
    public void setCursorValue(long timeMillis) {
        if (dragging) {
            return;
        }
        cursor.setValue(timeMillis);
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parent containers from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                lastX = event.getX();
                cursor.slideStart();
                return true;
            case MotionEvent.ACTION_MOVE:
                // lastX is updated on every move, so each event applies only its own delta.
                // Example: with unitWidth 16 px and unitMillis 60000, a 32 px drag to the right
                // moves the cursor back 120000 ms.
                float dx = event.getX() - lastX;
                lastX = event.getX();
                // Dragging the scale to the right moves the centre cursor back in time.
                cursor.setValue(cursor.getValue() - (long) (dx / unitWidth * unitMillis));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // slideEnd is called only here, so isTouch is true on every call.
                cursor.slideEnd(true);
                return true;
            default:
                // Other actions, such as extra-pointer events, get View's default handling.
                return super.onTouchEvent(event);
        }
    }

    private float timeToX(long time) {
        // Example: width 1000, unitWidth 16 and unitMillis 60000 put a time one unit after the
        // cursor at x = 500 + 16 = 516.
        return getWidth() / 2f + (time - cursor.getValue()) * unitWidth / unitMillis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is zero and nothing is drawn.
        if (width == 0 || height == 0) {
            return;
        }
        float baseline = height * 0.45f;
        long center = cursor.getValue();
        // Half the visible time span plus one extra unit, so ticks just past each edge are drawn
        // too.
        long halfSpan = (long) (width / 2f / unitWidth * unitMillis) + unitMillis;

        // 录像区间
        if (rangeProvider != null) {
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < rangeProvider.getSize(); i++) {
                // Ranges are clipped to the view; a range wholly off screen ends with right <=
                // left and is skipped.
                float left = Math.max(0, timeToX(rangeProvider.getStart(i)));
                float right = Math.min(width, timeToX(rangeProvider.getEnd(i)));
                if (right > left) {
                    paint.setColor(rangeProvider.getColor(i));
                    // Ranges fill from the tick baseline to the bottom of the view.
                    canvas.drawRect(left, baseline, right, height, paint);
                }
            }
        }

        // 刻度与时间文字
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(1f);
        // Rounds down to a whole multiple of unitMillis, so ticks fall on whole units.
        long first = (center - halfSpan) / unitMillis * unitMillis;
        for (long t = first; t <= center + halfSpan; t += unitMillis) {
            float x = timeToX(t);
            // Every tenth unit counted from the epoch gets a long tick and an HH:mm label; with
            // one-minute units that is every tenth minute since the epoch.
            boolean major = (t / unitMillis) % LABEL_EVERY == 0;
            canvas.drawLine(x, baseline, x, baseline - (major ? baseline * 0.5f : baseline * 0.25f), paint);
            if (major) {
                String label = labelFormat.format(new Date(t));
                // Centres the label on its tick by subtracting half its measured width.
                canvas.drawText(label, x - paint.measureText(label) / 2, baseline * 0.4f, paint);
            }
        }
        canvas.drawLine(0, baseline, width, baseline, paint);

        // 游标
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3f);
        canvas.drawLine(width / 2f, 0, width / 2f, height, paint);
        String text = cursorFormat.format(new Date(center));
        // Draws the text 6 px right of the cursor line, lifted by the font descent plus 4 px so it
        // sits inside the bottom edge.
        canvas.drawText(text, width / 2f + 6, height - paint.descent() - 4, paint);
    }
}
