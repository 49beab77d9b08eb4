package com.belvilor.platcommon.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;

import com.belvilor.platcommon.AppTestSupport;
import com.belvilor.platcommon.MainScreenAccess;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.view.activity.AddPlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Round plans: the plan editor's refusals (empty name, no cameras). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class RoundPlanTest {

    @Test
    public void emptyNameAndNoCamerasAreRefused() throws Exception {
        MainScreenAccess.open();
        Activity add = Robolectric.buildActivity(AddPlanActivity.class).setup().get();
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(add.getString(R.string.enter_plan_name), shown(add));
        ((EditText) add.findViewById(R.id.et_plan_name)).setText("Night round");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(add.getString(R.string.module_rotation_please_add_camera), shown(add));
    }

    private static String shown(Activity a) {
        String toast = AppTestSupport.latestToastText();
        assertNotNull(toast);
        return toast;
    }
}
