/*
 * Search filter for the AR live list, passed into ArListRequest through setSearchInfo. Camera id,
 * title, organization id and status are all Strings, and any that is left unset stays null.
 */
package com.belvilor.platcommon.api.ar;

import com.belvilor.http.protocol.base.BaseBean;

public class ArAliveSearchInfo extends BaseBean {
    private String cameraId;
    private String liveTitle;
    private String organizationId;
    private String status;

    public String getCameraId() {
        return cameraId;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getStatus() {
        return status;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    /**
     * Status is a String here, while ArLiveList reports status as an int, so convert when
     * filtering by a listed entry's status.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
