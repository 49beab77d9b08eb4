package lib.base.core.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import lib.base.core.timer.LoopTimer;

/**
 * A task run on the main thread every {@link #getInterval()} milliseconds, from
 * {@link #start(boolean)} until {@link #stop()}.
 */
public abstract class PollingTask {

    protected final Context context;

    private final LoopTimer timer;

    public PollingTask(Context context) {
        this.context = context;
        Looper looper = context != null ? context.getMainLooper() : Looper.getMainLooper();
        timer = new LoopTimer(new Handler(looper)) {
            @Override
            protected long getPeriod() {
                return getInterval();
            }

            @Override
            protected void onTimer() {
                onExecute();
            }
        };
    }

    /** Time between two runs, in milliseconds. */
    protected abstract long getInterval();

    protected abstract void onExecute();

    /** @param runNow true to run at once, false to wait one interval first */
    public void start(boolean runNow) {
        timer.start(runNow);
    }

    public void stop() {
        timer.stop();
    }
}
