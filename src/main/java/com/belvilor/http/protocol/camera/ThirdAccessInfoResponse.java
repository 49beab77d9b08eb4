/*
 * Read-only GB access settings for the camera: driver, access address, port, password and
 * interconnect code, all held as strings.
 */
package com.belvilor.http.protocol.camera;

/**
 * 国标接入信息
 */
public class ThirdAccessInfoResponse {

    private String drive;
    private String gbAccessIp;
    /**
     * The port is a String, so it is passed on as received and is never checked as a number.
     */
    private String gbAccessPort;
    private String accessPassword;
    private String accessInterconnectCode;

    public String getDrive() {
        return drive;
    }

    public String getGbAccessIp() {
        return gbAccessIp;
    }

    public String getGbAccessPort() {
        return gbAccessPort;
    }

    public String getAccessPassword() {
        return accessPassword;
    }

    public String getAccessInterconnectCode() {
        return accessInterconnectCode;
    }
}
