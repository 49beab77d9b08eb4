package com.belvilor.platcommon.device;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.belvilor.platcommon.MainScreenAccess;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The monitor tab's device tree: groups with (online/total), drill down, breadcrumb back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class DeviceTreeTest {

    @Test
    public void groupsDrillDownAndBreadcrumbBack() throws Exception {
        Activity main = MainScreenAccess.open();
        View tree = main.findViewById(R.id.list_device);
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(tree, "Headquarters") != null));
        assertNotNull(UiTestKit.findText(tree, "(3/4)"));
        UiTestKit.clickRow(tree, "Headquarters");
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(tree, "Warehouse") != null
                && UiTestKit.findText(tree, "Lobby") != null));
        UiTestKit.clickRow(tree, "All");
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(tree, "Lobby") == null
                && UiTestKit.findText(tree, "Headquarters") != null));
    }
}
