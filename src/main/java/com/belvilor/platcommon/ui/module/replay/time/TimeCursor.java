/*
 * Holds the cursor time clamped to [min, max]. TimeRulerBar sets the range and value, and calls
 * slideStart and slideEnd around a drag; both are passed on to the listener with the current
 * value.
 */
package com.belvilor.platcommon.ui.module.replay.time;

/**
 * 时间轴游标：保存游标所指的时间（毫秒），限制在时间轴范围内，并把拖动过程通知给监听者
 */
public class TimeCursor {

    public interface OnCursorListener {
        /**
         * 开始拖动游标
         */
        void onCursorSlideStart(long timeMillis);

        /**
         * 拖动结束
         *
         * @param isTouch 是否由手指拖动
         */
        void onCursorSlideEnd(long timeMillis, boolean isTouch);

        /**
         * 选中游标所指的时间
         */
        void onCursorSelected(long timeMillis);
    }

    private long min;

    private long max;

    private long value;

    private OnCursorListener listener;

    void setRange(long min, long max) {
        // Reversed bounds are swapped: setRange(500, 100) stores min 100 and max 500.
        this.min = Math.min(min, max);
        this.max = Math.max(min, max);
        if (value < this.min || value > this.max) {
            value = this.min;
        }
    }

    long getValue() {
        return value;
    }

    /**
     * @return 限制在范围内之后的值
     */
    long setValue(long value) {
        // Example: with range 100..500, setValue(50) stores 100 and setValue(900) stores 500.
        // Before any setRange both bounds are 0, so every value clamps to 0.
        this.value = Math.max(min, Math.min(max, value));
        return this.value;
    }

    void setListener(OnCursorListener listener) {
        this.listener = listener;
    }

    void slideStart() {
        if (listener != null) {
            listener.onCursorSlideStart(value);
        }
    }

    void slideEnd(boolean isTouch) {
        if (listener != null) {
            // Reports the end of the slide, then the selection, both with the already clamped
            // value.
            listener.onCursorSlideEnd(value, isTouch);
            listener.onCursorSelected(value);
        }
    }
}
