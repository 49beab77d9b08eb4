/*
 * Plain data holder for one cascaded platform's settings and result. Unlike the response models
 * here, it extends no base class and implements no interface. Every field has a getter and a
 * setter that pass the value through unchanged, with no validation, defaults or derived values.
 * Codes such as accessMode, platType, status and streamProtocol are raw ints whose meanings this
 * class does not define.
 */
package com.belvilor.platcommon.api.camerainfo;

public class PlatformInfo {


    private int accessMode;// 接入模式
    /**
     * Creation and update times are plain strings; nothing here parses them, so ordering records
     * by time needs parsing first.
     */
    private String createTime;// 创建时间
    /**
     * organizationId is an int here, whereas ArAliveSearchInfo carries organizationId as a String,
     * so convert when moving an id between them.
     */
    private int organizationId;// 所属组织id
    private String platAccount;// 平台账号
    /**
     * platId is also the single parameter that PlatformInfoApi carries.
     */
    private String platId;// 级联标识
    private String platName;// 级联名称
    private String platPasswd;// 级联密码
    private int platType;// 平台类型
    private String platVersion;// 平台版本
    private String remark;// 备注
    /**
     * As an int, resultCode reads 0 when it was never set, so a 0 result cannot be told apart from
     * a missing one.
     */
    private int resultCode;// 结果码
    private String resultDesc;// 结果描述
    private String serverAddr;// 上级服务器地址
    /**
     * The SIP port is a plain int with no 1 to 65535 range check; an unset port reads as 0.
     */
    private int serverPort;// 上级SIP端口
    private String serverPublicIp;// 服务器公网IP
    /**
     * status and streamProtocol are unset ints that default to 0 like the other numeric fields, so
     * 0 may mean either a real code or no value.
     */
    private int status;// 当前状态
    private int streamProtocol;// 流传输协议
    private String updateTime;// 最后更新时间

    public int getAccessMode() {
        return accessMode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public String getPlatAccount() {
        return platAccount;
    }

    public String getPlatId() {
        return platId;
    }

    public String getPlatName() {
        return platName;
    }

    public String getPlatPasswd() {
        return platPasswd;
    }

    public int getPlatType() {
        return platType;
    }

    public String getPlatVersion() {
        return platVersion;
    }

    public String getRemark() {
        return remark;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getServerPublicIp() {
        return serverPublicIp;
    }

    public int getStatus() {
        return status;
    }

    public int getStreamProtocol() {
        return streamProtocol;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAccessMode(int accessMode) {
        this.accessMode = accessMode;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public void setPlatAccount(String platAccount) {
        this.platAccount = platAccount;
    }

    public void setPlatId(String platId) {
        this.platId = platId;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    public void setPlatPasswd(String platPasswd) {
        this.platPasswd = platPasswd;
    }

    public void setPlatType(int platType) {
        this.platType = platType;
    }

    public void setPlatVersion(String platVersion) {
        this.platVersion = platVersion;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public void setServerPublicIp(String serverPublicIp) {
        this.serverPublicIp = serverPublicIp;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStreamProtocol(int streamProtocol) {
        this.streamProtocol = streamProtocol;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
