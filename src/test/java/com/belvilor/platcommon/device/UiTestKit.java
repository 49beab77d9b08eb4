package com.belvilor.platcommon.device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Small UI helpers shared by this package's tests: bounded polling, and finding shown text. */
final class UiTestKit {
    private UiTestKit() {
    }

    /** Idles the main looper until the condition holds (bounded, ~10 s), then returns it. */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    /** The shown TextView whose text starts with the prefix, or null. */
    static TextView findText(View root, String prefix) {
        if (root instanceof TextView && root.isShown()
                && ((TextView) root).getText().toString().startsWith(prefix)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), prefix);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static List<String> texts(View root, List<String> out) {
        if (root instanceof TextView && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The views of the latest dialog shown. */
    static View latestDialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
    }

    static List<String> texts(View root) {
        return texts(root, new ArrayList<>());
    }

    /** Clicks the list row (the RecyclerView item) that shows the text; fails when it is not shown. */
    static void clickRow(View root, String text) {
        row(root, text).performClick();
    }

    /** The list row (the RecyclerView item) that shows the text; fails when it is not shown. */
    static View row(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("not shown: " + text + " in " + texts(root));
        }
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
