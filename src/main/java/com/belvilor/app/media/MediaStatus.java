/*
 * Six player states; the constants carry no data and no transition rules.
 */
package com.belvilor.app.media;

/**
 * 播放器状态
 */
public enum MediaStatus {
    NONE, PREPARED, PLAYING, PAUSE, STOPPED, ERROR
}
