package com.belvilor.platcommon.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belvilor.platcommon.AppTestSupport;
import com.belvilor.platcommon.MainScreenAccess;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.view.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Device search from the tree's search button: empty keyword refused, a device hit returns to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class DeviceSearchTest {

    @Test
    public void emptyKeywordIsRefusedAndADeviceHitReturns() throws Exception {
        Activity main = MainScreenAccess.open();
        main.findViewById(R.id.btn_search).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        search.findViewById(R.id.tv_sure).performClick();
        assertEquals(search.getString(R.string.search_content_tips), AppTestSupport.latestToastText());
        ((EditText) search.findViewById(R.id.ed_input_content)).setText("Lobby");
        search.findViewById(R.id.tv_sure).performClick();
        android.view.View results = search.findViewById(R.id.search_content);
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(results, "Lobby") != null));
        UiTestKit.clickRow(results, "Lobby");
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("c1002", shadowOf(search).getResultIntent().getStringExtra("NODE_BEAN_ID"));
    }
}
