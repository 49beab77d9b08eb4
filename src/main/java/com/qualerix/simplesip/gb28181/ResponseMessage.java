/*
 * Response body with catalog and status fields added to its base message. Only setters exist, so
 * values reach the XML through XStream reflection, in the order given by the XMLSequence list.
 */
package com.qualerix.simplesip.gb28181;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/** A MANSCDP Response element (GB/T 28181 appendix A); unset fields are not written. */
@XStreamAlias("Response")
@XMLSequence({"CmdType", "SN", "DeviceID", "Result", "Online", "Status", "DeviceType", "Manufacture", "Model",
        "Firmware", "MaxCamera", "SumNum", "DeviceList"})
public class ResponseMessage extends BaseMessage {
    // These field names become element names and are the same names listed in XMLSequence.
    private String SumNum;
    private DeviceList DeviceList;
    private String MaxCamera;
    private String Online;

    public void setSumNum(String sumNum) {
        SumNum = sumNum;
    }

    public void setDeviceList(DeviceList deviceList) {
        DeviceList = deviceList;
    }

    public void setMaxCamera(String maxCamera) {
        MaxCamera = maxCamera;
    }

    public void setOnline(String online) {
        Online = online;
    }
}
