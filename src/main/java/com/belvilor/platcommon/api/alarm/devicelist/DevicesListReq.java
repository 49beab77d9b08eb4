/*
 * Request for one page of the device list, optionally filtered by camera name and carrying a
 * client nonce. Paging data is created on first read, so a caller can set page fields through
 * getPageInfo without building a PageInfo first.
 */
package com.belvilor.platcommon.api.alarm.devicelist;

import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.platcommon.api.PlatApiUrl;

import com.hjq.http.config.IRequestApi;

public class DevicesListReq implements PlatApiUrl, IRequestApi {

    private PageInfo pageInfo;

    private String  clientNonce;
    private String cameraName;


    @Override
    public String getApi() {
        return "/uas/v1/api/ocfg/device/list";
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getClientNonce() {
        return clientNonce;
    }

    /**
     * Creates and stores a new PageInfo when none is set, so repeated calls return the same object
     * and changes made through it reach the request; setPageInfo(null) resets it to be recreated
     * on the next read.
     */
    public PageInfo getPageInfo() {
        if(pageInfo==null){
            pageInfo = new PageInfo();
        }

        return pageInfo;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
