package lib.base.core.timer;

import android.os.Handler;

/**
 * Calls {@link #onTimer()} every {@link #getPeriod()} milliseconds on the thread of the given
 * Handler, from {@link #start(boolean)} until {@link #stop()}.
 */
public abstract class LoopTimer {

    private final Handler handler;

    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            onTimer();
            if (running) {
                handler.postDelayed(this, getPeriod());
            }
        }
    };

    public LoopTimer(Handler handler) {
        this.handler = handler;
    }

    /** Period between two calls, in milliseconds. */
    protected abstract long getPeriod();

    protected abstract void onTimer();

    /**
     * Starts the loop (again from the beginning when it runs already).
     *
     * @param runNow true to call onTimer at once, false to wait one period first
     */
    public void start(boolean runNow) {
        handler.removeCallbacks(tick);
        running = true;
        if (runNow) {
            handler.post(tick);
        } else {
            handler.postDelayed(tick, getPeriod());
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
