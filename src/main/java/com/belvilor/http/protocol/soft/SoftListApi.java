/*
 * Builds a camera list query with many optional filters. It goes to the same camera list path as
 * SearchCameraListApi but can carry a much wider set of filters. Every field except the paging
 * object is a String, and all start null. Setters return the request itself, so filters can be
 * chained, e.g. new SoftListApi().setStatus(s).setPageInfo(p).
 */
package com.belvilor.http.protocol.soft;

import com.belvilor.http.protocol.AcProtocol;
import com.belvilor.http.protocol.base.PageInfo;

import com.hjq.http.config.IRequestApi;

/**
 * 摄像头列表接口
 */

public class SoftListApi implements IRequestApi, AcProtocol {

    private String applicationType;
    private String cameraId;
    private String cameraName;
    /**
     * Latitude and longitude are Strings here, unlike the doubles in LocationReportApi, so the
     * caller decides how they are formatted.
     */
    private String latitude;
    private String longitude;
    private String manufacturer;
    private String organizationId;
    /**
     * The setter stores the given paging object by reference. Changing that object after setting
     * it changes this request too.
     */
    private PageInfo pageInfo;
    private String platId;
    private String ptzType;
    private String status;
    private String thirdCameraId;

    public String getApplicationType() {
        return applicationType;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public String getPlatId() {
        return platId;
    }

    public String getPtzType() {
        return ptzType;
    }

    public String getStatus() {
        return status;
    }

    public String getThirdCameraId() {
        return thirdCameraId;
    }

    /**
     * Returning this lets each setter feed the next one in a chain, so a query needs only one
     * statement however many filters it sets.
     */
    public SoftListApi setApplicationType(String applicationType) {
        this.applicationType = applicationType;
        return this;
    }

    public SoftListApi setCameraId(String cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public SoftListApi setCameraName(String cameraName) {
        this.cameraName = cameraName;
        return this;
    }

    public SoftListApi setLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    public SoftListApi setLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    public SoftListApi setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
        return this;
    }

    public SoftListApi setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
        return this;
    }

    public SoftListApi setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
        return this;
    }

    public SoftListApi setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    public SoftListApi setPtzType(String ptzType) {
        this.ptzType = ptzType;
        return this;
    }

    public SoftListApi setStatus(String status) {
        this.status = status;
        return this;
    }

    public SoftListApi setThirdCameraId(String thirdCameraId) {
        this.thirdCameraId = thirdCameraId;
        return this;
    }

    /**
     * This is the same path that SearchCameraListApi.getApi returns. Both requests reach one
     * endpoint and differ only in the fields they carry.
     */
    @Override
    public String getApi() {
        return "/uas/v1/api/uvs/camera/list";
    }
}
