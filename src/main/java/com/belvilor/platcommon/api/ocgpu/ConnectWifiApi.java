/*
 * Request whose whole address is the host given to setUrl: getHost returns it, getApi adds an
 * empty path, and the body is sent as a form.
 */
package com.belvilor.platcommon.api.ocgpu;

import com.hjq.http.model.BodyType;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class ConnectWifiApi implements IRequestApi, IRequestServer {

    String url;

    @Override
    public String getHost() {
        return url;
    }

    @Override
    public BodyType getType() {
        return BodyType.FORM;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns this so the call can be chained while building the request.
     */
    public ConnectWifiApi setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public String getApi() {
        return "";
    }
}
