/*
 * Checks both video players end to end under Robolectric. The first test writes a short file into
 * the app's files directory and opens it through the local player's startFromFile helper. It
 * expects the file name as the title, and playback once the main looper has run for a second. The
 * second test opens the remote player with a URL and a title, then polls until the VideoView holds
 * that URL. Each test takes the intent that the helper started from the caller's shadow and builds
 * the player from it, so the helpers' own intents are what gets exercised.
 */
package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belvilor.platcommon.ui.module.videotape.player.VideoLocalPlayActivity;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Media viewers: a recorded file in the local player, an alarm video in the remote player. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

    @Test
    public void recordedFilePlaysInTheLocalPlayer() throws Exception {
        // The title asserted below is this exact file name, extension included, so the name and
        // the expected string must change together.
        File video = new File(AppTestSupport.app().getFilesDir(), "Front Gate.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // A small fixed byte sequence, so the player gets a file that exists and is not empty.
            out.write(new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
        }
        // A plain Activity serves only as the caller whose startActivity call the shadow records
        // for the next step.
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        VideoLocalPlayActivity.startFromFile(caller, video);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        VideoLocalPlayActivity player = Robolectric.buildActivity(VideoLocalPlayActivity.class, intent).setup().get();
        assertEquals("Front Gate.mp4", ((TextView) player.findViewById(R.id.tv_player_view_title)).getText().toString());
        // Playback starts through posted work, so the main looper is idled for one second before
        // isPlaying is read; without this the check can run before the player starts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(player.isPlaying());
    }

    @Test
    public void alarmVideoPlaysTheRemoteFileWithItsTitle() throws Exception {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Only the URI handed to the VideoView is compared below; no download from this loopback
        // address is asserted.
        String url = "http://127.0.0.1/alarm/a1.mp4";
        com.belvilor.platcommon.ui.module.videotape.player.VideoPlayActivity.startFromPath(caller, url, "Front Gate alarm");
        android.app.Activity player = Robolectric.buildActivity(
                com.belvilor.platcommon.ui.module.videotape.player.VideoPlayActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("Front Gate alarm", ((TextView) player.findViewById(R.id.tv_player_view_title)).getText().toString());
        android.widget.VideoView video = player.findViewById(R.id.vv_player_view);
        // Polled rather than read once, because the URI may be set on the view after setup
        // returns.
        assertTrue(LiveViewTest.await(() -> url.equals(shadowOf(video).getVideoURIString())));
    }
}
