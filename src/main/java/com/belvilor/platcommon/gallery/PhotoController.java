/*
 * Declares the controls of a photo playback component: start, bind a PayloadBean, stop, query
 * whether it plays, release resources, and host lifecycle callbacks.
 */
package com.belvilor.platcommon.gallery;

import com.belvilor.http.protocol.device.PayloadBean;

public interface PhotoController {

    /**
     * 启动
     */
    void start();

    /**
     * 绑定
     */
    void bind(PayloadBean payload);

    /**
     * 停止
     */
    void stop();

    /**
     * 是否播放
     */
    boolean isPlaying();


    /**
     * 资源释放
     */
    void release();


    public void onDestroy();
    public void onPause();
    public void onStop();

}
