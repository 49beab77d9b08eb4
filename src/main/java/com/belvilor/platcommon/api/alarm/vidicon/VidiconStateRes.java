/*
 * Response model for the camera binding check, extending BaseBean. It holds the client, device and
 * binding fields from the server, and each has a plain getter and setter with no checks or
 * conversion.
 */
package com.belvilor.platcommon.api.alarm.vidicon;

import com.belvilor.http.protocol.base.BaseBean;

public class VidiconStateRes extends BaseBean {
    private String clientId;
    private String clientName;
    private String devId;
    /**
     * The binding flag is an int while isUnBinding is a String, so the two are read differently;
     * if isBinding is never set it stays 0, Java's default for int.
     */
    private int isBinding;
    private String isUnBinding;

    public String getClientId() {
        return clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public String getDevId() {
        return devId;
    }

    public int getIsBinding() {
        return isBinding;
    }

    public String getIsUnBinding() {
        return isUnBinding;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setIsBinding(int isBinding) {
        this.isBinding = isBinding;
    }

    public void setIsUnBinding(String isUnBinding) {
        this.isUnBinding = isUnBinding;
    }
}
