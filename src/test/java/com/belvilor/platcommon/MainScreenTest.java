package com.belvilor.platcommon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** After login, the main screen opens with its bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static Activity loginAndOpenMain() throws Exception {
        Activity main = MainScreenAccess.open("admin", "Admin1234");
        // The start-up ends with the bulletin in force (SessionManager.fetchTopBulletins): on a busy machine it could
        // come after the dialog a test waits for, so tests go on once it shows.
        assertTrue(ScreenSupport.await(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.findViewById(R.id.tv_publish_time) != null)));
        return main;
    }

    @Test
    public void mainScreenShowsItsTabs() throws Exception {
        Activity main = loginAndOpenMain();
        assertFalse(main.isFinishing());
        View tabs = main.findViewById(R.id.main_tab);
        assertNotNull(tabs);
        assertTrue(tabs.isShown());
    }
}
