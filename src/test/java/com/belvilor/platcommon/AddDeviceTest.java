/*
 * Robolectric tests that drive the add-device flow. Each test logs in with camera and location
 * permissions granted, then reaches the flow's pages inside PlaceHolderActivity. A page is opened
 * either by catching the intent the previous page started (next) or by building the intent
 * directly (open). The helpers run the main looper up to 100 times with 100 ms pauses, because
 * server answers and UI updates arrive asynchronously; they fail with an AssertionError when the
 * loop runs out. Tests that bind or unbind a device on the server put it back with restore, so
 * other tests find the same state.
 */
package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.platcommon.api.PlatApiCaller;
import com.belvilor.platcommon.wifi.*;
import com.hjq.http.listener.OnHttpListener;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.zeroconfig.ConfigResultActivity;
import com.belvilor.platcommon.zeroconfig.ZeroConfigKeys;
import com.belvilor.platcommon.wisdom.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.king.zxing.CaptureHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Add a device: QR scan or SN, SN check and unbind, bind to a platform device, reset and network mode. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    /**
     * The main screen after login, where the QR-scan test starts.
     */
    private Activity main;

    @Before
    public void logIn() throws Exception {
        // Granted up front so the flow never stops at the system permission request. The app's own
        // notice dialog still appears, and the tests click through it.
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main = MainScreenTest.loginAndOpenMain();
    }

    /** Polls (bounded) until the activity starts a PlaceHolderActivity page, and opens it. */
    static FragmentActivity next(Activity from, Class<?> page) throws InterruptedException {
        // At most 100 rounds of idle plus a 100 ms sleep, about ten seconds, before failing.
        for (int i = 0; i < 100; i++) {
            // Runs the tasks queued on the main thread, so an activity start that was posted
            // actually happens.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                // Checks which fragment the started page carries, so a wrong page fails here and
                // not at a later view lookup.
                assertEquals(page.getName(), intent.getStringExtra(PlaceHolderActivity.EXTRA_FRAGMENT_CLASS_NAME));
                // setup() takes the new activity through create, start and resume, so its views
                // exist on return.
                return Robolectric.buildActivity(PlaceHolderActivity.class, intent).setup().get();
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not started: " + page.getSimpleName());
    }

    static FragmentActivity open(Class<?> page, Intent intent) {
        // The target class and fragment name are set on the caller's intent, and any extras it
        // already holds, such as EXTRA_SN, are kept.
        intent.setClass(AppTestSupport.app(), PlaceHolderActivity.class);
        intent.putExtra(PlaceHolderActivity.EXTRA_FRAGMENT_CLASS_NAME, page.getName());
        return Robolectric.buildActivity(PlaceHolderActivity.class, intent).setup().get();
    }

    /** Polls (bounded) until the list shows exactly n rows. */
    static void awaitRows(RecyclerView list, int n) throws InterruptedException {
        // A matching adapter count shows that the data arrived, but rows exist only after layout.
        // Measuring and laying out with a fixed size produces the child views without a real
        // window.
        for (int i = 0; i < 100 && (list.getAdapter().getItemCount() != n || list.getChildCount() != n); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            Thread.sleep(100);
        }
        // Only the child count is checked, so running out of rounds fails here.
        assertEquals(n, list.getChildCount());
    }

    static TextView dialogView(int id) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // the newest showing dialog with that view, leaving out the bulletin that may pop up after login
            java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
            com.belvilor.platcommon.dialog.AnnouncementDialogs.AnnouncementDialog bulletin =
                    com.belvilor.platcommon.session.SessionManager.getInstance().getBulletinDialog();
            // Searches from the newest dialog back, so the most recent dialog wins when several
            // have a view with this id.
            for (int d = shown.size() - 1; d >= 0; d--) {
                Dialog dialog = shown.get(d);
                if (dialog.isShowing() && dialog.findViewById(id) != null
                        && (bulletin == null || dialog != bulletin.getDialog())) {
                    return dialog.findViewById(id);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog");
    }

    /**
     * Encodes the text as a 200x200 QR matrix and copies it into a bitmap pixel by pixel, black
     * for set modules and white for the rest, so it can be fed to the capture helper in place of a
     * camera frame.
     */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return b;
    }

    /** Puts the stand-in's binding back as it was (shared by the whole run), through the app's own calls. */
    private static void restore(FragmentActivity owner, boolean bind, String sn, String devId) throws Exception {
        // An array, so the anonymous listener can write the result while the variable stays final.
        final boolean[] done = {false};
        OnHttpListener<BaseBean> listener = new OnHttpListener<BaseBean>() {
            @Override
            public void onSucceed(BaseBean bean) {
                // Becomes true only when the server answers with success. A failure leaves it
                // false, and the assertion after polling fails.
                done[0] = bean.isSuccess();
            }

            @Override
            public void onFail(Exception e) {
            }
        };
        // With bind, the SN is reported again for the device id; without it, that device id is
        // unbound.
        if (bind) {
            PlatApiCaller.getInstance().deviceReport(owner, sn, devId, listener);
        } else {
            PlatApiCaller.getInstance().cameraUnbind(owner, devId, listener);
        }
        for (int i = 0; i < 100 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(true, done[0]);
    }

    @Test
    public void scanQrFillsTheSnAndAnEmptySnIsRefused() throws Exception {
        main.findViewById(R.id.add_devices).performClick();
        FragmentActivity prep = next(main, PreparatoryFragment.class);
        prep.findViewById(R.id.rt_next).performClick();
        dialogView(R.id.tv_confirm).performClick(); // the app's camera permission notice
        FragmentActivity scan = next(prep, QrScanFragment.class);
        Fragment page = scan.getSupportFragmentManager().getFragments().get(0);
        // Reflection reaches the fragment's private captureHelper, so decodeFrame can be given a
        // generated QR bitmap.
        Field helper = QrScanFragment.class.getDeclaredField("captureHelper");
        helper.setAccessible(true);
        ((CaptureHelper) helper.get(page)).decodeFrame(qr("type=ipc&configId=SN7700001"));
        FragmentActivity sn = next(scan, SnInfoFragment.class);
        assertEquals("SN7700001", ((EditText) sn.findViewById(R.id.cl_sn_info)).getText().toString());

        // Opened with an empty intent, so the SN field is empty and pressing next must be refused
        // with the input_sn toast.
        FragmentActivity manual = open(SnInfoFragment.class, new Intent());
        manual.findViewById(R.id.rt_next).performClick();
        assertEquals(manual.getString(R.string.input_sn), AppTestSupport.latestToastText());
    }

    @Test
    public void boundSnIsShownAndUnbound() throws Exception {
        FragmentActivity sn = open(SnInfoFragment.class, new Intent());
        ((EditText) sn.findViewById(R.id.cl_sn_info)).setText("SN0001001");
        // SN0001001 is already bound on the server, so the check shows the already-bound dialog;
        // confirming it unbinds the device and opens device selection.
        sn.findViewById(R.id.rt_next).performClick();
        assertEquals(sn.getString(R.string.verify_results_already), dialogView(R.id.tv_des).getText().toString());
        dialogView(R.id.tv_confirm).performClick();
        FragmentActivity select = next(sn, SelectDevicesFragment.class);
        assertNotNull(select);
        assertEquals(sn.getString(R.string.unbundling_success), AppTestSupport.latestToastText());
        // Binds SN0001001 to c1001 again, undoing the unbind this test caused.
        restore(select, true, "SN0001001", "c1001");
    }

    @Test
    public void pickingAPlatformDeviceBindsTheSn() throws Exception {
        FragmentActivity select = open(SelectDevicesFragment.class,
                new Intent().putExtra(ZeroConfigKeys.EXTRA_SN, "SN7700002"));
        RecyclerView list = select.findViewById(R.id.recycler_view);
        awaitRows(list, 4);
        // Confirming with no row ticked must be refused with please_select_device.
        select.findViewById(R.id.rt_confirm).performClick();
        assertEquals(select.getString(R.string.please_select_device), AppTestSupport.latestToastText());
        ((EditText) select.findViewById(R.id.et_camername)).setText("lob");
        // Searching for "lob" must narrow the four rows to one, titled Lobby.
        select.findViewById(R.id.tv_search).performClick();
        awaitRows(list, 1);
        assertEquals("Lobby", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        ((CheckBox) list.getChildAt(0).findViewById(R.id.check_box)).setChecked(true);
        select.findViewById(R.id.rt_confirm).performClick();
        next(select, SetUpCameraFragment.class);
        assertEquals(select.getString(R.string.binding_success), AppTestSupport.latestToastText());
        // Unbinds c1002, which this test just bound.
        restore(select, false, null, "c1002");
    }

    @Test
    public void resetConfirmationAndNetworkModeEndOnTheResult() throws Exception {
        FragmentActivity setUp = open(SetUpCameraFragment.class, new Intent());
        setUp.findViewById(R.id.rt_next).performClick();
        // Pressing next before ll_check has been ticked gives the long_press_reset toast.
        assertEquals(setUp.getString(R.string.long_press_reset), AppTestSupport.latestToastText());
        setUp.findViewById(R.id.ll_check).performClick();
        setUp.findViewById(R.id.rt_next).performClick();
        dialogView(R.id.tv_confirm).performClick(); // the app's camera permission notice
        FragmentActivity mode = next(setUp, PuDistributionFragment.class);
        mode.findViewById(R.id.rt_sure).performClick();
        // The dialog title is the pu_network text followed by the reticle text.
        assertEquals(mode.getString(R.string.pu_network) + mode.getString(R.string.reticle),
                dialogView(R.id.tv_title).getText().toString());
        dialogView(R.id.tv_confirm).performClick();
        FragmentActivity result = next(mode, ConfigResultActivity.class);
        assertEquals(result.getString(R.string.zhejaing_complete),
                ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    public void anEmptyWifiScanEndsTheSpinnerOfTheWifiList() throws Exception {
        FragmentActivity credentials = open(WifiCredentialFragment.class, new Intent());
        credentials.findViewById(R.id.wifi_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first shown WifiListDialog; get() throws if none was shown.
        Dialog list = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof WifiListDialog).findFirst().get();
        // After an empty scan the progress view must be hidden, showing that the spinner stopped.
        assertFalse(list.findViewById(R.id.progress).isShown());
    }
}
