/*
 * XStream-mapped list whose count is carried as an attribute and whose entries are written as
 * repeated Item elements.
 */
package com.qualerix.simplesip.gb28181;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * Serialized under the element name DeviceID, as given by the alias.
 */
@XStreamAlias("DeviceID")
public class DeviceList {

    /**
     * Num is a separate string. Nothing here keeps it in step with the list size, so callers must
     * set it themselves.
     */
    @XStreamAsAttribute
    private String Num;

    /**
     * Implicit collection, so there is no wrapper element and each entry appears directly as an
     * Item child. It starts empty, but setDeviceList can replace it with null.
     */
    @XStreamImplicit(itemFieldName="Item")
    private
    List<DeviceItem> deviceList = new ArrayList<>();

    public List<DeviceItem> getDeviceList() {
        return deviceList;
    }

    public String getNum() {
        return Num;
    }

    public void setDeviceList(List<DeviceItem> deviceList) {
        this.deviceList = deviceList;
    }

    public void setNum(String num) {
        Num = num;
    }

    @Override
    public String toString() {
        return "DeviceList{" +
                "Num='" + Num + '\'' +
                ", deviceList=" + deviceList +
                '}';
    }
}
