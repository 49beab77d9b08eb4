/*
 * Tests a camera's detail dialog, opened from the device tree, on the logged-in main screen. A
 * shared helper expands the Headquarters node, presses a camera row's detail button and returns
 * the dialog once it shows that camera's name. One test checks the online text, the refused empty
 * name, a rename that the tree reflects, a sync, and renaming back. Another works on favourite
 * folders from the collect button. The third seeds an encrypted GB28181 password in the server
 * data, then checks the registration block, the password reveal toggle and uncollecting, along
 * with a camera that has no such block.
 */
package com.belvilor.platcommon.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.belvilor.http.util.AES256EncryptionUtils;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.AppTestSupport;
import com.belvilor.platcommon.TestApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import lib.core.base.utils.TextCodec;
import com.belvilor.platcommon.MainScreenAccess;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A camera's detail dialog from the device tree: details, empty name refused, rename, sync, GB28181 access info, cancel collect; collecting into favourite folders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class CameraDetailTest {

    /**
     * Each step waits for the row it clicks, because the tree fills only after the server answers;
     * the returned view is the newest dialog.
     */
    private static View openDetail(Activity main, View tree, String camera) throws Exception {
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(tree, "Headquarters") != null));
        UiTestKit.clickRow(tree, "Headquarters");
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(tree, camera) != null));
        UiTestKit.row(tree, camera).findViewById(R.id.btn_detail).performClick();
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.latestDialog() != null
                && UiTestKit.findText(UiTestKit.latestDialog(), camera) != null));
        return UiTestKit.latestDialog();
    }

    @Test
    public void detailShowsTheCameraRefusesAnEmptyNameRenamesAndSyncs() throws Exception {
        Activity main = MainScreenAccess.open();
        View tree = main.findViewById(R.id.list_device);
        View detail = openDetail(main, tree, "Front Gate");
        assertTrue(UiTestKit.texts(detail).contains(main.getString(R.string.module_detail_cam_online)));
        // Editing opens a second dialog on top of the detail, so the wait is for a dialog that
        // holds the text input.
        detail.findViewById(R.id.iv_edit).performClick();
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.latestDialog() != null
                && UiTestKit.latestDialog().findViewById(R.id.et_ui_input) != null));
        View input = UiTestKit.latestDialog();
        ((EditText) input.findViewById(R.id.et_ui_input)).setText("");
        input.findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals(main.getString(R.string.please_enter_valid_lens_name), AppTestSupport.latestToastText());
        ((EditText) input.findViewById(R.id.et_ui_input)).setText("Main Gate");
        input.findViewById(R.id.tv_ui_confirm).performClick();
        // The new name showing in the tree proves the rename went through the server and the tree
        // was refreshed.
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(tree, "Main Gate") != null));
        detail.findViewById(R.id.btn_sync).performClick();
        assertTrue(UiTestKit.idleUntil(() ->
                main.getString(R.string.module_sync_success).equals(AppTestSupport.latestToastText())));
        // The stand-in server outlives the test: give the camera its name back.
        detail.findViewById(R.id.iv_edit).performClick();
        // No null check here, since an edit dialog was already shown earlier in this test.
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.latestDialog().findViewById(R.id.et_ui_input) != null));
        ((EditText) UiTestKit.latestDialog().findViewById(R.id.et_ui_input)).setText("Front Gate");
        UiTestKit.latestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(tree, "Front Gate") != null));
    }

    @Test
    public void collectAddsAndDeletesAFolderAndCollectsTheCameraIntoOne() throws Exception {
        Activity main = MainScreenAccess.open();
        View detail = openDetail(main, main.findViewById(R.id.list_device), "Lobby");
        detail.findViewById(R.id.btn_collect).performClick();
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.latestDialog() != null
                && UiTestKit.findText(UiTestKit.latestDialog(), "Entrances") != null));
        View folders = UiTestKit.latestDialog();
        folders.findViewById(R.id.dialog_camera_detail_tv_add).performClick();
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.latestDialog().findViewById(R.id.et_ui_input) != null));
        View input = UiTestKit.latestDialog();
        ((EditText) input.findViewById(R.id.et_ui_input)).setText("Parking");
        input.findViewById(R.id.tv_ui_confirm).performClick();
        // The new folder appears in the open folders dialog without the dialog being reopened.
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(folders, "Parking") != null));
        UiTestKit.row(folders, "Parking").findViewById(R.id.tv_delete).performClick();
        assertTrue(UiTestKit.idleUntil(() -> UiTestKit.findText(folders, "Parking") == null));
        UiTestKit.clickRow(folders, "Entrances");
        // Clicking Entrances waits for Night watch to show, but the result is not asserted, so the
        // confirm follows either way.
        UiTestKit.idleUntil(() -> UiTestKit.findText(folders, "Night watch") != null);
        folders.findViewById(R.id.btn_confirm).performClick();
        assertTrue(UiTestKit.idleUntil(() ->
                main.getString(R.string.module_collect_success).equals(AppTestSupport.latestToastText())));
    }

    @Test
    public void gbAccessInfoIsShownWithItsRevealToggleAndCollectingCanBeCancelled() throws Exception {
        Activity main = MainScreenAccess.open();
        // The platform keeps Front Gate's GB28181 registration password encrypted with the user's camera key.
        JsonObject access = TestApplication.server().data().getAsJsonArray("cameras").get(0).getAsJsonObject()
                .getAsJsonObject("thirdAccess");
        // The password is encrypted with the key decoded from the settings store, so the dialog
        // can only show the plain text if it decrypts with that same key.
        access.addProperty("accessPassword", AES256EncryptionUtils.encryptAES256("Gb28181pw",
                TextCodec.decode(AppInfo.getSettingsStore().getEncryptedKey())));
        View tree = main.findViewById(R.id.list_device);
        View detail = openDetail(main, tree, "Front Gate");
        assertTrue(detail.findViewById(R.id.dynamic_registration_protocol).isShown());
        // Protocol, server address, port and device code of the registration must all appear as
        // texts in the dialog.
        assertTrue(UiTestKit.texts(detail).containsAll(java.util.Arrays.asList(
                "T28181", "127.0.0.1", "5060", "34020000001320001001")));
        TextView password = detail.findViewById(R.id.registered_password);
        assertEquals("Gb28181pw", password.getText().toString());
        // The password starts masked; each tap on the eye icon switches between masked and plain.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        detail.findViewById(R.id.im_password_state).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        detail.findViewById(R.id.im_password_state).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        TextView collect = detail.findViewById(R.id.btn_collect);
        // Front Gate starts out collected, so the button offers to cancel.
        assertEquals(main.getString(R.string.module_collect_cancel), collect.getText().toString());
        collect.performClick();
        assertTrue(UiTestKit.idleUntil(() -> main.getString(R.string.module_collect_do).equals(collect.getText().toString())));
        // The first user's first favourite folder is Entrances; after the cancel it must no longer
        // hold c1001.
        JsonObject entrances = TestApplication.server().data().getAsJsonArray("users").get(0).getAsJsonObject()
                .getAsJsonArray("favorites").get(0).getAsJsonObject();
        assertFalse(entrances.getAsJsonArray("cameras").contains(new JsonPrimitive("c1001")));
        detail.findViewById(R.id.btn_cancel).performClick();

        // A camera without GB28181 access shows no registration block.
        View lobby = openDetail(main, tree, "Lobby");
        // Lobby has no GB28181 access, so its registration block stays hidden.
        assertFalse(lobby.findViewById(R.id.dynamic_registration_protocol).isShown());
    }
}
