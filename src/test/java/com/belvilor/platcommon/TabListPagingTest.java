package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.base.BottomTabActivity;
import com.belvilor.platcommon.wisdom.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The AR live and soft devices tabs page their lists: a pull-up shows the next page, a rebuilt tab starts anew. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class TabListPagingTest {

    /** Adds copies of the stand-in's last entry of the list, with the key numbered from 1 up. */
    private static void addStandInCopies(String list, String key, String prefix, int count) {
        JsonArray entries = TestApplication.server().data().getAsJsonArray(list);
        JsonObject last = entries.get(entries.size() - 1).getAsJsonObject();
        for (int i = 1; i <= count; i++) {
            JsonObject copy = last.deepCopy();
            copy.addProperty(key, prefix + i);
            entries.add(copy);
        }
    }

    /** Opens the bottom tab at that index and returns its list once it shows rows. */
    private static RecyclerView openTabList(BottomTabActivity main, int tab) throws InterruptedException {
        main.getTabManager().getTabAt(tab).performClick();
        assertTrue(ScreenSupport.await(() -> list(main) != null && list(main).getChildCount() > 0));
        return list(main);
    }

    private static RecyclerView list(BottomTabActivity main) {
        return main.findViewById(R.id.recycler_view);
    }

    /** Waits until no request is on its way, then lets the main thread handle the answers. */
    private static void awaitAnswers() throws InterruptedException {
        okhttp3.Dispatcher requests = com.hjq.http.EasyConfig.getInstance().getClient().dispatcher();
        assertTrue(ScreenSupport.await(() -> requests.runningCallsCount() == 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void arLivePullUpShowsTheNextPagesRows() throws Exception {
        addStandInCopies("arLives", "liveTitle", "Patrol ", 6); // 7 lives: pages of 5
        BottomTabActivity main = (BottomTabActivity) MainScreenTest.loginAndOpenMain();
        RecyclerView list = openTabList(main, 2);
        awaitAnswers(); // the page asks for its first page twice
        assertEquals(5, list.getChildCount());
        int[] told = {0}; // rows the list was told of: untold rows show only after some other layout
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told[0] += count;
            }
        });
        ScreenSupport.pullUp(list, com.scwang.smartrefresh.layout.SmartRefreshLayout.class);
        assertTrue(ScreenSupport.await(() -> told[0] == 2 && list.getChildCount() > 5));
    }

    @Test
    public void softDevicesTabRebuiltStartsFromTheFirstPage() throws Exception {
        addStandInCopies("cameras", "cameraName", "Body Cam ", 15); // Patrol Phone and 15 more: pages of 15
        BottomTabActivity main = (BottomTabActivity) MainScreenTest.loginAndOpenMain();
        RecyclerView list = openTabList(main, 4);
        assertTrue(ScreenSupport.await(() -> list.getAdapter().getItemCount() == 15));
        ScreenSupport.pullUp(list, com.scwang.smartrefresh.layout.SmartRefreshLayout.class);
        assertTrue(ScreenSupport.await(() -> list.getAdapter().getItemCount() == 16));
        main.getTabManager().getTabAt(0).performClick();
        RecyclerView rebuilt = openTabList(main, 4);
        assertTrue(ScreenSupport.await(() -> rebuilt.getAdapter().getItemCount() == 15));
        assertEquals("Patrol Phone", ((TextView) rebuilt.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }
}
