/*
 * Holds the result of the version check: a version name, a numeric version, a release URL, a
 * description and a compatible value. Each is read and written through getters and setters whose
 * names differ from the field names.
 */
package com.belvilor.platcommon.ui.startup;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 应用升级响应
 *
 */
public class AppUpdateResponse extends BaseBean {

    /**
     * 版本名称
     */
    private String versionName;

    /**
     * The Cu-prefixed accessors map onto the plain fields, so versionName is read through
     * getCuVersionName; rename both sides together or the data binding and the callers drift
     * apart.
     */
    public String getCuVersionName() {
        return versionName;
    }

    public void setCuVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * 版本号
     */
    private int versionId;

    /**
     * 版本发布地址
     */
    private String versionUrl;

    /**
     * 版本介绍
     */
    private String versionDesc;

    /**
     * Stored and returned exactly as given; this class attaches no meaning to its values.
     */
    private int compatible;

    /**
     * 最新版本
     */
    public int getCuVersion() {
        // Returns the numeric versionId, not the versionName string, so callers comparing versions
        // get an int.
        return this.versionId;
    }

    public void setCuVersion(int versionId) {
        this.versionId = versionId;
    }

    /**
     * 获取更新地址
     */
    public String getCuVersionAddress() {
        return this.versionUrl;
    }

    public void setCuVersionAddress(String versionUrl) {
        this.versionUrl = versionUrl;
    }

    /**
     * 版本介绍
     */
    public String getCuVersionDesc() {
        return this.versionDesc;
    }

    public void setCuVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public int getCompatible() {
        return compatible;
    }

    public void setCompatible(int compatible) {
        this.compatible = compatible;
    }
}
