/*
 * Holds one device entry of a device list: access mode, e55Code, id, location and display name,
 * all kept as plain strings. Nothing is validated or defaulted, so any field stays null unless the
 * response or a caller sets it.
 */
package com.belvilor.platcommon.api.alarm.devicelist;

import com.belvilor.http.protocol.base.BaseBean;

public class DevicesBean extends BaseBean {
    private String devAccessMode;
    private String e55Code;
    private String devId;
    private String location;
    private String devName;


    public String getDevAccessMode() {
        return devAccessMode;
    }

    public String getDevId() {
        return devId;
    }

    public String getDevName() {
        return devName;
    }

    public String getE55Code() {
        return e55Code;
    }

    public String getLocation() {
        return location;
    }

    public void setDevAccessMode(String devAccessMode) {
        this.devAccessMode = devAccessMode;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setE55Code(String e55Code) {
        this.e55Code = e55Code;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
