// Stand-in for the video player SDK's view (com.belvilor.allplayer.AllVideoView). No decoding: it
// records what it is asked to play and reports the states a player reports, on the main thread:
// play/replay -> (10004 for a replay) 20001 preparing, 20002 playing, or 20014 for an empty URL;
// localPlay -> 20002 if the file exists, else 20014; stop/reStop -> 20007; pause -> 20003;
// resume -> 20004. snap() writes a small JPEG, endRecord() a small .mp4 in the record folder and
// reports 10008 with its path.
package com.belvilor.allplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belvilor.allplayer.listener.OnPlaybackListener;
import com.belvilor.allplayer.listener.OnPlayerstateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AllVideoView extends FrameLayout {
    private static final List<WeakReference<AllVideoView>> VIEWS = new ArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private int businessId;
    private OnPlayerstateListener stateListener;
    private OnPlaybackListener playbackListener;
    private String url;
    private double vcrOffset;
    private double vcrSpeed = 1;
    private boolean voiceOpen;
    private String recordDir;

    public AllVideoView(Context context) {
        this(context, null);
    }

    public AllVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        synchronized (VIEWS) {
            VIEWS.add(new WeakReference<>(this));
        }
    }

    /** Reports a state to the views of a business id (used by AllPlayerJni for talk states). */
    static void report(int businessId, int code, String msg) {
        synchronized (VIEWS) {
            for (WeakReference<AllVideoView> ref : VIEWS) {
                AllVideoView view = ref.get();
                if (view != null && view.businessId == businessId) view.reportState(code, msg);
            }
        }
    }

    /** Reports a player state to the listener on the main thread, as the native player does. */
    public void reportState(int code, String msg) {
        MAIN.post(() -> {
            if (stateListener != null) stateListener.onChagnState(code, msg);
        });
    }

    /** For tests: what the view was last asked to play ("" after stop), and its replay seek and speed. */
    public String getUrl() {
        return url == null ? "" : url;
    }

    public double getVcrOffset() {
        return vcrOffset;
    }

    public double getVcrSpeed() {
        return vcrSpeed;
    }

    public void setBussinessId(int businessId) {
        this.businessId = businessId;
    }

    public void setOnPlayerstateListener(OnPlayerstateListener listener) {
        stateListener = listener;
    }

    public void setOnPlaybackListener(OnPlaybackListener listener) {
        playbackListener = listener;
    }

    private void open(String url, boolean replay) {
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            reportState(20014, "url is empty");
            return;
        }
        if (replay) reportState(10004, url);
        reportState(20001, url);
        reportState(20002, url);
    }

    public void play(String url, int bufferTime, int bufferFrames, int flag) {
        open(url, false);
    }

    public void replay(String url, int protocol, int speed, int playType) {
        vcrOffset = 0;
        vcrSpeed = 1;
        open(url, true);
    }

    public void localPlay(String path) {
        url = path;
        boolean exists = path != null && new File(path).isFile();
        reportState(exists ? 20002 : 20014, path);
    }

    public void stop() {
        url = null;
        reportState(20007, "");
    }

    public void reStop() {
        stop();
    }

    public void pause(boolean replay) {
        reportState(20003, "");
    }

    public void resume(boolean replay) {
        reportState(20004, "");
    }

    /** Seeks a replay to offset seconds and plays it at speed. */
    public void setVcrControl(double offset, double speed) {
        vcrOffset = offset;
        if (speed != vcrSpeed) {
            vcrSpeed = speed;
            MAIN.post(() -> {
                if (playbackListener != null) playbackListener.onSpeedChanged((float) speed);
            });
        }
    }

    public void openVoice(boolean open) {
        voiceOpen = open;
    }

    /** Writes a picture of the (black) video surface to jpgPath. */
    public void snap(String jpgPath) {
        File file = new File(jpgPath);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            reportState(10017, "snap failed: " + e.getMessage());
        }
    }

    public void startRecord(String dir) {
        recordDir = dir;
    }

    public void endRecord() {
        if (recordDir == null) return;
        File dir = new File(recordDir);
        dir.mkdirs();
        File file = new File(dir, "record_" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An empty MP4 "ftyp" box: the file is recognisable, but holds no media.
            out.write(new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
            reportState(10008, file.getAbsolutePath());
        } catch (IOException e) {
            reportState(10017, "record failed: " + e.getMessage());
        }
        recordDir = null;
    }
}
