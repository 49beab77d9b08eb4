/*
 * Plain mutable holder for a message's string fields, each with a getter and setter, plus a
 * toString that lists them all. It does no parsing or validation itself. Every field starts as
 * null and stays null until set. The fields are protected, so subclasses can read and write them
 * directly.
 */
package com.qualerix.simplesip.gb28181;

public class BaseMessage {
    /**
     * Field names are capitalized as they stand. Setters assign the parameter without checking it,
     * so null is accepted.
     */
    protected String CmdType; 
    protected String SN;
    protected String DeviceID;
    protected String Status;
    protected String Result;
    protected String DeviceType;
    protected String Manufacture;
    protected String Model;
    protected String Firmware;

    public String getCmdType() {
        return CmdType;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public String getFirmware() {
        return Firmware;
    }

    public String getManufacture() {
        return Manufacture;
    }

    public String getModel() {
        return Model;
    }

    public String getResult() {
        return Result;
    }

    public String getSN() {
        return SN;
    }

    public String getStatus() {
        return Status;
    }

    public void setCmdType(String cmdType) {
        CmdType = cmdType;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public void setFirmware(String firmware) {
        Firmware = firmware;
    }

    public void setManufacture(String manufacture) {
        Manufacture = manufacture;
    }

    public void setModel(String model) {
        Model = model;
    }

    public void setResult(String result) {
        Result = result;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * An unset field prints as the text null inside quotes, for example CmdType='null', so the
     * output cannot tell a null field from the string "null".
     */
    @Override
    public String toString() {
        return "BaseMessage{" +
                "CmdType='" + CmdType + '\'' +
                ", SN='" + SN + '\'' +
                ", DeviceID='" + DeviceID + '\'' +
                ", Status='" + Status + '\'' +
                ", Result='" + Result + '\'' +
                ", DeviceType='" + DeviceType + '\'' +
                ", Manufacture='" + Manufacture + '\'' +
                ", Model='" + Model + '\'' +
                ", Firmware='" + Firmware + '\'' +
                '}';
    }
}
