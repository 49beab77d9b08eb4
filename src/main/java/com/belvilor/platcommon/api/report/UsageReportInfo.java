/*
 * One usage event in a batch report. It is filled through its setters and placed in the list that
 * ReportUsageRequest carries, and it holds only data with getters and setters.
 */
package com.belvilor.platcommon.api.report;

import com.belvilor.http.protocol.base.BaseBean;

public class UsageReportInfo  extends BaseBean{

    /**
     * 行为类型
     **/
    private int actionType;

    /**
     * 执行动作结果
     */
    private int actionResult;

    /**
     * 播放视频会话ID
     **/
    private String sessionId;

    /**
     * 行为发生时间
     **/
    private String actionTime;

    /**
     * 用户行为编码
     **/
    private int usageCode;

    /**
     * cuType参数值
     */
    private int cuTypeParam;

    /**
     * 播放视频通道ID
     **/
    private String cameraId;

    /**持续时间**/
    private int duration;

    /**
     * Identifier of the user the event belongs to; null unless set.
     */
    private String userId;

    /**
     * The int fields (action type, result, usage code, cuType parameter and duration) read 0 when
     * never set, so an unset value cannot be told apart from an explicit 0.
     */
    public int getActionResult() {
        return actionResult;
    }

    /**
     * Returned as the string that was set; no time format is enforced here.
     */
    public String getActionTime() {
        return actionTime;
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * Camera and session IDs are null unless set, so an event that fills only the other fields
     * carries no playback identifiers.
     */
    public String getCameraId() {
        return cameraId;
    }

    public int getCuTypeParam() {
        return cuTypeParam;
    }

    public int getDuration() {
        return duration;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getUsageCode() {
        return usageCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setActionResult(int actionResult) {
        this.actionResult = actionResult;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setCuTypeParam(int cuTypeParam) {
        this.cuTypeParam = cuTypeParam;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUsageCode(int usageCode) {
        this.usageCode = usageCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
