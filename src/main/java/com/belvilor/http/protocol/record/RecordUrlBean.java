/*
 * Playback address reply with code, url and a public resultDesc field.
 */
package com.belvilor.http.protocol.record;

/**
 * 录像播放地址, code 0 为成功
 */
public class RecordUrlBean {

    private int code;
    private String url;

    public String resultDesc;

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
