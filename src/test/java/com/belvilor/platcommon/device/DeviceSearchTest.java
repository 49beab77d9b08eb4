/*
 * Robolectric tests of the search screen that the main screen's search button starts, run against
 * the fixture data held by TestApplication.server(). Each test opens the logged-in main screen,
 * clicks search, builds SearchActivity from the intent that click started, types a keyword and
 * taps confirm; the search helper bundles these steps. Results load asynchronously, so each check
 * waits with UiTestKit.idleUntil. Server data has to be changed before the search runs, since the
 * query is answered from it.
 */
package com.belvilor.platcommon.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belvilor.platcommon.AppTestSupport;
import com.belvilor.platcommon.MainScreenAccess;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.view.activity.SearchActivity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.TestApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Device search from the tree's search button: empty keyword refused, a device hit returns to the caller, paging, a group hit located in the tree. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class DeviceSearchTest {

    @Test
    public void emptyKeywordIsRefusedAndADeviceHitReturns() throws Exception {
        Activity main = MainScreenAccess.open();
        main.findViewById(R.id.btn_search).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue; building SearchActivity
        // from it gives the screen the extras the main screen sent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        // No keyword is typed yet, so confirm must be refused with the search_content_tips toast
        // instead of running a query.
        search.findViewById(R.id.tv_sure).performClick();
        assertEquals(search.getString(R.string.search_content_tips), AppTestSupport.latestToastText());
        ((EditText) search.findViewById(R.id.ed_input_content)).setText("Lobby");
        search.findViewById(R.id.tv_sure).performClick();
        android.view.View results = search.findViewById(R.id.search_content);
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(results, "Lobby") != null));
        UiTestKit.clickRow(results, "Lobby");
        // Picking a device hit ends the search: the screen finishes with RESULT_OK and puts the
        // device's id, c1002 for Lobby in the fixture, under NODE_BEAN_ID for the caller.
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("c1002", shadowOf(search).getResultIntent().getStringExtra("NODE_BEAN_ID"));
    }

    /** Opens the search screen from the tree's search button and searches for the keyword. */
    private static Activity search(String keyword) throws Exception {
        Activity main = MainScreenAccess.open();
        main.findViewById(R.id.btn_search).performClick();
        Activity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.ed_input_content)).setText(keyword);
        search.findViewById(R.id.tv_sure).performClick();
        return search;
    }

    @Test
    public void aFullPageOfHitsLoadsTheNextPageWhenPulledUpAtTheEnd() throws Exception {
        // Adds sixty cameras, x01 to x60 named Yard 01 to Yard 60, in group g2; %02d pads to two
        // digits and Locale.ROOT keeps the digits ASCII whatever the default locale is.
        JsonArray cameras = TestApplication.server().data().getAsJsonArray("cameras");
        for (int i = 1; i <= 60; i++) {
            cameras.add(JsonParser.parseString(String.format(java.util.Locale.ROOT,
                    "{\"cameraId\":\"x%02d\",\"cameraName\":\"Yard %02d\",\"groupId\":\"g2\",\"status\":1,\"platId\":\"p1\"}", i, i)));
        }
        Activity search = search("Yard");
        RecyclerView list = search.findViewById(R.id.search_content).findViewById(R.id.rv_status_list);
        // The first page holds 50 of the 60 hits; waiting for exactly 50 shows that loading
        // stopped there.
        assertTrue(UiTestKit.idleUntil(() -> list.getAdapter().getItemCount() == 50));
        // Scrolls to the last loaded row, index 49, so the pull-up gesture happens at the list's
        // end.
        list.scrollToPosition(49);
        shadowOf(Looper.getMainLooper()).idle();
        // A finger pulling the list's end up by 400 px and letting go.
        View refresh = search.findViewById(R.id.search_content).findViewById(R.id.rl_status_refresh);
        long t = SystemClock.uptimeMillis();
        // The events share down time t and x = 50; y goes 700, 670, 300, a short step up and then
        // a long one before the finger lifts.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 700, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 670, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 300, 0));
        // The second page adds the remaining 10 hits: 50 + 10 = 60.
        assertTrue(UiTestKit.idleUntil(() -> list.getAdapter().getItemCount() == 60));
    }

    @Test
    public void aGroupHitLocatesTheTreeAtThatGroup() throws Exception {
        Activity search = search("Warehouse");
        View results = search.findViewById(R.id.search_content);
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(results, "Warehouse") != null));
        // A group hit does not end the search; it switches to the tree under search_result,
        // positioned at that group.
        UiTestKit.clickRow(results, "Warehouse");
        View tree = search.findViewById(R.id.search_result);
        // The tree shows the level the group is in, under the group's parents.
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(tree, "Warehouse") != null
                && UiTestKit.findText(tree, "Lobby") != null));
        assertFalse(results.isShown());
        // texts collects every shown TextView in order, so the breadcrumb must hold Headquarters
        // and nothing else.
        assertEquals(java.util.Arrays.asList("Headquarters"), UiTestKit.texts(tree.findViewById(R.id.rv_title)));
    }
}
