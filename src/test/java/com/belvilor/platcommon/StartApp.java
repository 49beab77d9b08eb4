/*
 * Runs the app's normal start as a single JUnit method. It prints the ports of the local platform
 * server and the UDP access server, both of which the test application has already started. Then
 * it resolves the launcher intent, builds that activity through its whole setup, and prints the
 * visible texts, any toast and whether the screen finished itself. Finally it lays out and draws
 * the window at 1080 by 1920 pixels into a PNG file.
 */
package com.belvilor.platcommon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the platform and access stand-ins on 127.0.0.1 and MyApplication.onCreate (TestApplication), then the manifest's
 * launcher activity as a phone would start it. Prints the texts the first screen shows and writes
 * target/start-screen.png. Not a test: run it by name, mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Platform stand-in on 127.0.0.1:" + TestApplication.server().getPort());
        System.out.println("GB28181 access stand-in on 127.0.0.1:" + TestApplication.server().access().getPort() + " (UDP)");
        {
            Intent launch = AppTestSupport.launcherIntent();
            System.out.println("Launcher: " + launch.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            // setup runs create, start and resume, so the texts and toast read next are the ones
            // from a fully started screen.
            Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
            View root = activity.getWindow().getDecorView();
            System.out.println("Texts on the first screen:");
            printTexts(root);
            if (AppTestSupport.latestToastText() != null) {
                System.out.println("Message: " + AppTestSupport.latestToastText());
            }
            if (activity.isFinishing()) {
                System.out.println("The screen closed itself (the app's signing-certificate check, which stays in force).");
            }
            // Nothing has measured the window yet, so it is measured and laid out at an exact 1080
            // by 1920 before drawing; otherwise the views could have no size.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // ARGB_8888 keeps full colour and alpha; quality 100 is passed to compress, and PNG
            // output is lossless anyway.
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getPath());
        }
    }

    /**
     * Depth-first walk of the view tree that prints each visible TextView's text, or its hint in
     * brackets when the text is empty.
     */
    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
