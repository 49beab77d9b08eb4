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

    /**
     * The views of the latest dialog shown, leaving out the bulletin that the main screen pops up on its own about a
     * second after it opens (it would otherwise take the place of the dialog a test is working with).
     */
    static View latestDialog() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog d = shown.get(i);
            if (d.findViewById(com.belvilor.platcommon.wisdom.R.id.tv_publish_time) == null) { // the bulletin's layout
                return !d.isShowing() ? null : d.getWindow().getDecorView();
            }
        }
        return null;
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
