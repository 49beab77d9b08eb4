/*
 * Mutable holder for one discovered device: its ip, port, serial number and uuid, all kept as
 * strings and null until set.
 */
package com.belvilor.platcommon.zeroconfig.discovery;

public class DeviceInfo {
    private String ip;
    private String serialNumber;
    private String port;
    private String uuid;

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        // port is printed without quotes while the other three fields are quoted; a null field
        // prints as null.
        return "Device{" +
                "ip='" + ip + '\'' +
                ", SerialNumber='" + serialNumber + '\'' +
                ", port=" + port +
                ", uuid='" + uuid + '\'' +
                '}';
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
