package com.belvilor.platcommon;

import static com.belvilor.platcommon.LiveViewTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.ui.module.replay.baseReplayView.ReplayBaseView;
import com.belvilor.platcommon.wisdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Replay: log in, open the monitor tab's replay page, pick a camera, its first record plays through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {

    static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** The replay page's root: the nearest ancestor of the replay view that also holds a device tree. */
    static View replayPage(Activity main) {
        View page = main.findViewById(R.id.replay_view);
        while (page.findViewById(R.id.view_dev_list) == null) page = (View) page.getParent();
        return page;
    }

    static Activity openReplayAndPick(String camera) throws Exception {
        LiveViewTest.grantStorage();
        Activity main = MainScreenTest.loginAndOpenMain();
        String title = main.getString(R.string.module_record_play_title);
        for (TextView text : find(main.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (text.getId() == R.id.tab_tv && title.contentEquals(text.getText())) ((View) text.getParent()).performClick();
        }
        assertTrue(await(() -> main.findViewById(R.id.replay_view) != null));
        RecyclerView list = replayPage(main).findViewById(R.id.view_dev_list).findViewById(R.id.rv_status_list);
        assertTrue(await(() -> LiveViewTest.tap(list, "Headquarters")));
        assertTrue(await(() -> LiveViewTest.tap(list, camera)));
        return main;
    }

    static ReplayBaseView player(Activity main) {
        return find(replayPage(main), ReplayBaseView.class, new ArrayList<>()).get(0);
    }

    @Test
    public void pickedCameraReplaysItsFirstRecord() throws Exception {
        Activity main = openReplayAndPick("Front Gate");
        assertTrue(await(player(main)::isPlaying));
    }

    @Test
    public void replayPausesAndResumes() throws Exception {
        Activity main = openReplayAndPick("Front Gate");
        ReplayBaseView player = player(main);
        assertTrue(await(player::isPlaying));
        View playStop = replayPage(main).findViewById(R.id.btn_play_stop);
        playStop.performClick();
        assertTrue(await(player::isPaused));
        playStop.performClick();
        assertTrue(await(player::isPlaying));
    }

    @Test
    public void speedUpStepsThroughTheSpeedList() throws Exception {
        Activity main = openReplayAndPick("Front Gate");
        assertTrue(await(player(main)::isPlaying));
        TextView speed = replayPage(main).findViewById(R.id.tv_speed);
        assertEquals("1X", speed.getText().toString());
        replayPage(main).findViewById(R.id.btn_player_speed).performClick();
        assertEquals("2X", speed.getText().toString());
        assertTrue(await(player(main)::isPlaying));
    }

    @Test
    public void cameraWithoutRecordsShowsTheCodesMessage() throws Exception {
        Activity main = openReplayAndPick("Lobby");
        String text = main.getString(R.string.video_list_obtained_null);
        assertTrue(await(() -> text.equals(AppTestSupport.latestToastText())));
    }
}
