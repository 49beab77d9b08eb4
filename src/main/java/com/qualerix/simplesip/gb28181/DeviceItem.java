/*
 * Plain holder of one channel's fields, filled only through setters and read by XStream reflection
 * when a Catalog answer is written; there are no getters.
 */
package com.qualerix.simplesip.gb28181;

/** One channel of a Catalog answer, written by XStream as an Item element (GB/T 28181 A.2.6). */
public class DeviceItem {
    /**
     * Fields are named exactly like the XML elements because XStream writes each field under its
     * own name, so renaming a field renames its element.
     */
    private String DeviceID;
    private String Name;
    private String Manufacturer;
    private String Model;
    private String Owner;
    private String CivilCode;
    private String Address;
    private String Parental;
    private String SafetyWay;
    private String RegisterWay;
    private String Secrecy;
    private String IPAddress;
    private String Port;
    private String Status;

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
    }

    public void setModel(String model) {
        Model = model;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public void setCivilCode(String civilCode) {
        CivilCode = civilCode;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setParental(String parental) {
        Parental = parental;
    }

    public void setSafetyWay(String safetyWay) {
        SafetyWay = safetyWay;
    }

    public void setRegisterWay(String registerWay) {
        RegisterWay = registerWay;
    }

    public void setSecrecy(String secrecy) {
        Secrecy = secrecy;
    }

    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
    }

    public void setPort(String port) {
        Port = port;
    }

    public void setStatus(String status) {
        Status = status;
    }

    @Override
    public String toString() {
        // Prints only DeviceID, Name, IPAddress, Port and Status, and an unset one appears as
        // null; the other nine fields do not appear.
        return "DeviceItem{DeviceID='" + DeviceID + "', Name='" + Name + "', IPAddress='" + IPAddress
                + "', Port='" + Port + "', Status='" + Status + "'}";
    }
}
