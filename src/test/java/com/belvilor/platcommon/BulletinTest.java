/*
 * Checks two bulletin paths after login: the dialog held by SessionManager shows bulletin 1
 * without any tap, and the bulletin list fragment's single row opens a detail screen with that
 * bulletin's title and publisher. Both tests rely on MainScreenTest.loginAndOpenMain for the
 * logged-in state and on ScreenSupport to wait and open screens.
 */
package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.bulletin3.BulletinListFragment;
import com.belvilor.platcommon.session.SessionManager;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bulletins: the top-show dialog after login, the list and a bulletin's detail. */
@RunWith(RobolectricTestRunner.class)
public class BulletinTest {

    @Test
    public void newestBulletinPopsUpAfterLogin() throws Exception {
        MainScreenTest.loginAndOpenMain();
        assertTrue(ScreenSupport.await(() -> SessionManager.getInstance().getBulletinDialog() != null
                && SessionManager.getInstance().getBulletinDialog().isShowing()));
        assertEquals(1, SessionManager.getInstance().getBulletinDialog().getAnnounceId());
    }

    @Test
    public void listRowOpensTheBulletinsDetail() throws Exception {
        MainScreenTest.loginAndOpenMain();
        Activity list = ScreenSupport.openFragment(BulletinListFragment.class, null);
        RecyclerView rows = list.findViewById(R.id.ry_bulletion_list);
        assertTrue(ScreenSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1));
        // The list is measured and laid out at 1000 by 2000 by hand so that row views exist before
        // getChildAt(0) is read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).performClick();
        // The row starts its activity through the application, so the intent is read from the
        // application's shadow and then handed to ScreenSupport.open.
        Intent next = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertNotNull(next);
        Activity detail = ScreenSupport.open(next);
        TextView title = detail.findViewById(R.id.tv_title);
        // The title is awaited because it can fill in after the screen opens; the publisher is
        // read once the title is there.
        assertTrue(ScreenSupport.await(() -> "Maintenance tonight".contentEquals(title.getText())));
        assertEquals("Operations", ((TextView) detail.findViewById(R.id.tv_publisher)).getText().toString());
    }
}
