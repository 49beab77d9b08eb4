/*
 * Logs in, opens the AR live fragment in a host activity, waits for one row, clicks it and polls
 * for the activity it starts, then checks the play page's class and the URL it is given.
 */
package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.arlive.ArLiveFragment;
import com.belvilor.platcommon.base.WebContentActivity;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AR live tab: the platform's lives are listed; a live one opens its play page with the URL the code builds. */
@RunWith(RobolectricTestRunner.class)
public class ArLiveTest {

    @Test
    public void aLiveItemOpensItsPlayPage() throws Exception {
        MainScreenTest.loginAndOpenMain();
        FragmentActivity page = AddDeviceTest.open(ArLiveFragment.class, new Intent());
        RecyclerView list = page.findViewById(R.id.recycler_view);
        AddDeviceTest.awaitRows(list, 1);
        // Only the first row is clicked; the URL check expects it to be camera c1004.
        list.getChildAt(0).performClick();
        Intent play = null;
        // Polls up to 100 times, 100 ms apart, running the main looper each time; if nothing
        // starts, play stays null and getComponent below throws.
        for (int i = 0; i < 100 && play == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            play = shadowOf(page).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertEquals(WebContentActivity.class.getName(), play.getComponent().getClassName());
        String url = play.getStringExtra(WebContentActivity.EXTRA_URL);
        // The pattern escapes the dots and the question mark, accepts any non-empty access token
        // and pins the camera id.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1/ar/play\\?accessToken=.+&cameraId=c1004"));
    }
}
