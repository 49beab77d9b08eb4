/*
 * Payload describing a session that is no longer valid: session id, numeric code, message and user
 * id. The code is an int that defaults to 0 when it is never set, and msg has a setter but no
 * getter.
 */
package com.belvilor.platcommon.api.sessionError;

/**
 * 会话失效推送内容
 */
public class SessionError {

    private String sessionId;
    private int code;
    private String msg;
    private String userId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
