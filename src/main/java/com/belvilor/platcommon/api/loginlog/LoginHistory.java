/*
 * One login record from the log search: access IP, terminal type and operation time, each with a
 * plain getter and setter.
 */
package com.belvilor.platcommon.api.loginlog;

import com.belvilor.http.protocol.base.BaseBean;

public class LoginHistory extends BaseBean {

    /**登录ip地址**/
    private String accessIP;

    /**操作终端类型**/
    private int cuType;

    /**操作时间**/
    private String operationDate;

    public String getAccessIP() {
        return accessIP;
    }

    /**
     * Returns 0 when no terminal type was set, since the field is a primitive int.
     */
    public int getCuType() {
        return cuType;
    }

    /**
     * The time is kept as the string received; nothing here parses it or checks its format.
     */
    public String getOperationDate() {
        return operationDate;
    }

    public void setAccessIP(String accessIP) {
        this.accessIP = accessIP;
    }

    public void setCuType(int cuType) {
        this.cuType = cuType;
    }

    public void setOperationDate(String operationDate) {
        this.operationDate = operationDate;
    }
}
