/*
 * Keeps the shared player state: URL, attached view, callback and a MediaStatus. setUrl resets the
 * status to NONE and calls prepare, which either marks ERROR for an empty URL or marks PREPARED
 * and hands loading to the subclass's doLoad. play, pause and stop check the current status before
 * delegating to the abstract doPlay, doPause and doStop, and they toggle keep-screen-on on the
 * view. Subclasses perform the media operations and report later status changes.
 */
package com.belvilor.app.media;

import android.view.View;

import com.belvilor.platcommon.utils.Logger2;
import lib.base.core.util.UrlUtil;
import lib.base.common.util.StringUtils;

public abstract class PlayerCore {

    public interface PlayerCallback {
        /**
         * 播放时刻变化
         */
        void onTick();

        /**
         * 缓冲进度
         *
         * @param percent 缓冲进度
         */
        void onProgress(float percent);

        /**
         * 播放完成
         */
        void onComplete();

        /**
         * 播放开始
         */
        void onStart();

        /**
         * 播放暂停
         */
        void onPause();

        /**
         * 停止播放
         */
        void onStop();

        /**
         * 播放错误
         *
         * @param what  错误原因
         */
        void onError(int what);
    }

    /**
     * May be null, because release() clears it, so every use checks it first.
     */
    protected PlayerCallback callback;

    /**
     * Replaced only when setUrl receives a value that UrlUtil.isValid accepts. Otherwise the
     * earlier value, initially null, stays.
     */
    private String videoUrl;

    private View view;
    /**
     * 播放器控件是否被附加值ContentView
     */
    private boolean attached = false;

    /**
     * 播放器状态集
     */
    protected MediaStatus status = MediaStatus.NONE;

    /**
     * A non-static inner class, so each instance needs an enclosing player. Subclasses fill it in
     * getPlaybackInfo.
     */
    public class PlaybackInfo {
        /**
         * 单位：秒
         */
        public int position;
        /**
         * 单位：秒
         */
        public int duration;
        /**
         * 播放状态
         */
        public MediaStatus status;
        /**
         * 视频URL
         */
        public String url;
        public int videoWidth;
        public int videoHeight;
    }

    private void prepare() {
        Logger2.trace();
        // An empty URL sets ERROR without notifying the callback and without calling doLoad.
        if (StringUtils.isEmpty(videoUrl)) {
            status = MediaStatus.ERROR;
            Logger2.error("Url is empty");
            return;
        }
        Logger2.debug("videoUrl: " + videoUrl);
        // PREPARED is set before doLoad, so the subclass's prepared event finds PREPARED and
        // starts playback.
        status = MediaStatus.PREPARED;
        doLoad();
        // 设置屏幕常亮
        if (view != null) {
            view.setKeepScreenOn(true);
        }
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    protected String getUrl() {
        return StringUtils.nullToEmpty(videoUrl);
    }

    protected View getView() {
        return view;
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * 暂停播放
     */
    public final void pause() {
        Logger2.trace();
        // A player already in PAUSE is left alone, so repeated calls don't pause or notify twice.
        if (!matchesStatus(MediaStatus.PAUSE)) {
            doPause();
            if (view != null) {
                view.setKeepScreenOn(false);
            }
        }
    }

    /**
     * Reuses the stored URL. If none was ever accepted, prepare() ends in ERROR.
     */
    public void reload() {
        stop();
        prepare();
    }

    /**
     * 开始播放
     */
    public final void play() {
        Logger2.trace();
        if (!matchesStatus(MediaStatus.PLAYING)) {
            doPlay();
            if (view != null) {
                view.setKeepScreenOn(true);
            }
        }
    }

    /**
     * 停止播放
     */
    public final void stop() {
        Logger2.trace();
        // An active player is stopped through doStop, which reports onStop itself. For any other
        // status, onStop is sent here directly: NONE becomes STOPPED, while STOPPED and ERROR keep
        // their status.
        if (matchesStatus(MediaStatus.PREPARED, MediaStatus.PLAYING, MediaStatus.PAUSE)) {
            doStop();

        } else {
            if (matchesStatus(MediaStatus.NONE)) {
                status = MediaStatus.STOPPED;
            }

            if (callback != null) {
                callback.onStop();
            }
        }

        // 取消屏幕常亮
        if (view != null) {
            view.setKeepScreenOn(false);
        }
    }

    /**
     * @return 如果播放返回true，否则，false
     */
    public boolean togglePlayPause() {
        Logger2.trace();
        // The return value is the requested state. The subclass may apply the change later or not
        // at all, as when doPlay has no view.
        if (isPlaying()) {
            pause();
            return false;

        } else {
            play();
            return true;
        }
    }

    /**
     * Clears only references. Status and URL stay, and subclasses detach their own listeners after
     * calling this.
     */
    public void release() {
        attached = false;
        callback = null;
        view = null;
    }

    protected abstract void doLoad();

    public abstract void doPlay();

    protected abstract void doPause();

    protected abstract void doStop();

    public abstract PlaybackInfo getPlaybackInfo();

    public abstract boolean isPlaying();

    public abstract void seekTo(int timePoint);

    public abstract void setVolume(int percent);

    public void attachView(View view) {
        attached = true;
        this.view = view;
    }

    /**
     * Because prepare() always runs, a value rejected by UrlUtil.isValid still reloads the
     * previous URL, or ends in ERROR if there is none.
     */
    public void setUrl(String videoUrl) {
        status = MediaStatus.NONE;

        if (UrlUtil.isValid(videoUrl)) {
            this.videoUrl = videoUrl;
        }

        prepare();
    }

    /**
     * Enum identity comparison; an empty argument list returns false.
     */
    public final boolean matchesStatus(MediaStatus... targetStatus) {
        for (MediaStatus status : targetStatus) {
            if (status == this.status) {
                return true;
            }
        }

        return false;
    }
}
