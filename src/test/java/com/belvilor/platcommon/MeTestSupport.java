package com.belvilor.platcommon;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.session.SessionManager;
import com.belvilor.platcommon.wisdom.R;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Shared steps of the Me-tab tests: log in, open the Me tab, tap a row by its text, open the started screen. */
final class MeTestSupport {

    private MeTestSupport() {
    }

    /** Logs in as admin, opens the main screen and taps its last bottom tab (Me). */
    static Activity openMeTab() throws Exception {
        Activity main = loginAndOpenMain();
        // the top-show bulletin comes after login; closed first, as a user would, so that it does not cover later dialogs
        if (await(() -> SessionManager.getInstance().getBulletinDialog() != null
                && SessionManager.getInstance().getBulletinDialog().isShowing())) {
            SessionManager.getInstance().getBulletinDialog().dismiss();
        }
        ViewGroup tabs = main.findViewById(R.id.main_bottom);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        idle();
        return main;
    }

    /** Opens the Me tab, taps the row that shows this string resource and returns the screen it started. */
    static Activity openFromMeTab(int rowRes) throws Exception {
        Activity main = openMeTab();
        tapRow(main, rowRes);
        return openStarted(main);
    }

    /** MainScreenTest's login, after closing the screens earlier tests left in the app's static ActivityStack. */
    static Activity loginAndOpenMain() throws Exception {
        com.belvilor.platcommon.core.activity.ActivityStack.getInstance().exitApp();
        return MainScreenTest.loginAndOpenMain();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while answers arrive, until the condition holds or 10 s pass. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Finds the view showing exactly this text under root (first in depth order). */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the menu row (a RecyclerView item) that shows this string resource. */
    static void tapRow(Activity activity, int textRes) {
        tapRow(activity.getWindow().getDecorView(), activity.getString(textRes));
    }

    /** Taps the row of the list under root (a screen or a dialog) that shows this text. */
    static void tapRow(View root, String textValue) {
        RecyclerView list = findList(root);
        TextView text = findText(list, textValue);
        assertNotNull(textValue, text);
        View row = text;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
    }

    /** Types into the latest InputDialog and confirms it. */
    static void enterInDialog(String value) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.input)).setText(value);
        dialog.findViewById(R.id.confirm).performClick();
        idle();
    }

    /** The shown menu list (R.id.ry_function_list on the Me tab, ry_menu_item / the only list elsewhere), laid out. */
    static RecyclerView findList(View root) {
        RecyclerView list = root.findViewById(R.id.ry_function_list);
        if (list == null) {
            list = findAnyList(root);
        }
        assertNotNull(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    private static RecyclerView findAnyList(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findAnyList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Builds the activity the given one started (the app's sub-screens open in PlaceHolderActivity). */
    static Activity openStarted(Activity from) throws Exception {
        Intent next = awaitStarted(from);
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(cls, next).setup().get();
        idle();
        return started;
    }

    /** The intent of the activity the given one (or the application) started, within 10 s. */
    static Intent awaitStarted(Activity from) throws Exception {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(com.belvilor.platcommon.AppTestSupport.app()).getNextStartedActivity();
            }
            if (next == null) {
                Thread.sleep(100);
            }
        }
        assertNotNull("no activity started", next);
        return next;
    }

    /** Sets a field of a stand-in user (changes made through the app last a whole run, so tests set them back). */
    static void setStandInUser(String account, String key, String value) throws Exception {
        java.lang.reflect.Field field = standin.PlatformServer.class.getDeclaredField("data");
        field.setAccessible(true);
        com.google.gson.JsonObject data = (com.google.gson.JsonObject) field.get(TestApplication.server());
        for (com.google.gson.JsonElement user : data.getAsJsonArray("users")) {
            if (account.equals(user.getAsJsonObject().get("account").getAsString())) {
                user.getAsJsonObject().addProperty(key, value);
            }
        }
    }
}
