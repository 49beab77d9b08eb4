package com.belvilor.platcommon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.base.PlaceHolderActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Opening screens the way the app opens them, and waiting (bounded) for HTTP answers to show. */
final class ScreenSupport {

    private ScreenSupport() {
    }

    /** Idles the main looper until the condition holds or 10 s pass; returns the condition's last value. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    /** Starts the PlaceHolderActivity with the intent PlaceHolderActivity.startFragment builds. */
    static Activity openFragment(Class<?> fragment, Intent extras) {
        Intent intent = extras == null ? new Intent() : extras;
        intent.setClass(AppTestSupport.app(), PlaceHolderActivity.class);
        intent.putExtra(PlaceHolderActivity.EXTRA_FRAGMENT_CLASS_NAME, fragment.getName());
        return Robolectric.buildActivity(PlaceHolderActivity.class, intent).setup().get();
    }

    /** Opens the intent an activity started (as the system would). */
    static Activity open(Intent started) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** Scrolls the list to its end and drags its pull frame (the enclosing view of that type) up past the footer's limit, as a user loads the next page. */
    static void pullUp(RecyclerView list, Class<? extends View> frameType) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View frame = list;
        while (!frameType.isInstance(frame)) {
            frame = (View) frame.getParent();
        }
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 380, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 50, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 50, 0));
    }
}
