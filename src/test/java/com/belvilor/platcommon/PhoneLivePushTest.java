/*
 * Tests the phone live push fragment hosted through AddDeviceTest.open. An empty title gives a
 * hint toast. A filled title starts the live through the server, which shows the close button and
 * hides the publish form. Closing shows a confirm dialog, whose confirm button finishes the
 * activity.
 */
package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.belvilor.platcommon.live.push.LivePushFragment;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Phone live push: a title is required, the live starts on the platform, closing asks for confirmation. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLivePushTest {

    @Test
    public void startsOnThePlatformAndClosesAfterConfirmation() throws Exception {
        MainScreenTest.loginAndOpenMain();
        FragmentActivity page = AddDeviceTest.open(LivePushFragment.class, new Intent());
        EditText title = page.findViewById(R.id.input_title);
        // Cleared explicitly so the empty-title check does not depend on any text the layout
        // starts with.
        title.setText("");
        page.findViewById(R.id.btn_start).performClick();
        assertEquals(page.getString(R.string.module_phone_live_pub_title_hint), AppTestSupport.latestToastText());

        title.setText("Patrol north gate");
        page.findViewById(R.id.btn_start).performClick();
        View close = page.findViewById(R.id.btn_close);
        // Starting waits for the server, so the main looper is idled until the close button shows,
        // for at most 100 rounds of 100 ms, about 10 s.
        for (int i = 0; i < 100 && close.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(View.VISIBLE, close.getVisibility());
        // Once live, the publish form is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.layout_publish).getVisibility());

        close.performClick();
        // Closing does not finish at once: the dialog's message is checked first, and only its
        // confirm button ends the page.
        assertEquals(page.getString(R.string.module_phone_live_close_tip),
                AddDeviceTest.dialogView(R.id.message).getText().toString());
        AddDeviceTest.dialogView(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
