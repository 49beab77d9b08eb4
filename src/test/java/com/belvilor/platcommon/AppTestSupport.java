package com.belvilor.platcommon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;


/**
 * What tests and the start share: the launcher intent, the latest toast's text, and (for tests only) the package
 * given the certificate that the login screen checks, so that tests begin behind that check.
 */
public final class AppTestSupport {

    /** The certificate that the "wisdom" flavour's login screen compares with the package's signature. */
    private static final String MAKER_CERTIFICATE = "308203b73082029fa003020102020431de2981300d06092a864886f70d01010b050030818a311530130603550406130c4368696e61204d6f62696c65311530130603550408130c4368696e61204d6f62696c65311530130603550407130c4368696e61204d6f62696c6531153013060355040a130c4368696e61204d6f62696c6531153013060355040b130c4368696e61204d6f62696c65311530130603550403130c4368696e61204d6f62696c653020170d3232303730353132323831345a180f32303732303632323132323831345a30818a311530130603550406130c4368696e61204d6f62696c65311530130603550408130c4368696e61204d6f62696c65311530130603550407130c4368696e61204d6f62696c6531153013060355040a130c4368696e61204d6f62696c6531153013060355040b130c4368696e61204d6f62696c65311530130603550403130c4368696e61204d6f62696c6530820122300d06092a864886f70d01010105000382010f003082010a0282010100856ca7e492f5310fe9dc5376f81a421e2ce140a0cecd75040dd7a077ebd7b08eac1c63025c38022ce5ceccca67d1902da26274df7508c7efb54281337ac49c609cae42cb865b7e27416981779f59b9d76e3de3c89071430d1c33d7abfd0425c95f066ab28c131cf311d4b9260974c1519afeb038c0dd7c468764c99df9a6d84ada3ec4a885a2676cc320cb99112b068dfd786248cb4545cf37395fe5baebf84e415a077e255c85ffe2e7e0ade1d9e462ff1be597cd72c46d494e6573ccbb1409d4591ff93a0e056f1b7dccb21d2a93a00eb2d4963394efcd7a42734611439162f7c6815acc04fd6991cf85aff76dbf6baa797b715ecef34902ec7c9a1d182f4b0203010001a321301f301d0603551d0e041604149944d1f9d937d041797d0e0020ee3b1743b3e390300d06092a864886f70d01010b050003820101004f2b6b7f4d3e85d313ca0debc2c622657021407e9261e6a9f49c288e7c4fbb30f3bf9f204f5784e3e028bf90aa98646fc70cd56988bfe32c49fe5e13f3838cc25a74a777a4c598b5d6458832ac7faccfdd761de19d3eea9d8a9227283562b85de7368b09bf6112ba6cf4afa751324781735a4d2e6a4b7a64977b0e6e79d55f377ab9eb60905d63bf21f4979f4bd2e489713efd3afea53a9d1746ef793229ba911706c82553fd536ff13d1c8085fc4d12d678479ff4a16d61e04268a06a6036d371ab3af3844980319eaf6487a58701abe965f96a02d670474a226443b572c0d2d503bf9d12157801fd20b6d91c711af1633c6258f4f6662505d72bcdf89631c1";

    private AppTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Test code only: gives the package the certificate that the login screen checks. */
    public static void signWithMakerCertificate() {
        Application app = app();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(MAKER_CERTIFICATE)};
    }

    /** The text of the app's latest toast (the app shows its messages in a toast with its own view). */
    public static String latestToastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        android.widget.TextView message = viewMessage(toast);
        return message != null ? message.getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    private static android.widget.TextView viewMessage(android.widget.Toast toast) {
        android.view.View view = toast.getView();
        return view == null ? null : view.findViewById(com.belvilor.platcommon.wisdom.R.id.message);
    }

    /** Whether any toast of this test said text. */
    private static boolean toastShown(String text) {
        for (android.widget.Toast toast : shadowOf(app()).getShownToasts()) {
            android.widget.TextView message = viewMessage(toast);
            if (message != null && text.contentEquals(message.getText())) {
                return true;
            }
        }
        return org.robolectric.shadows.ShadowToast.showedToast(text);
    }

    /** The manifest's launcher intent, as a phone's home screen sends it. */
    public static Intent launcherIntent() {
        Application app = app();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Runs the main looper while HTTP answers arrive, until a toast has said text (then text) or 10 s pass (then the
     * latest toast's text). Not "the latest toast": screens that the app finished stay alive under Robolectric, where
     * nothing destroys them, and their late answers may toast after the awaited one.
     */
    public static String awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !toastShown(text); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return toastShown(text) ? text : latestToastText();
    }
}
