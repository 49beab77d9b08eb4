/*
 * Reply carrying the live video play address as one url string.
 */
package com.belvilor.http.protocol.live;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 播放地址
 */
public class LiveBean extends BaseBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
