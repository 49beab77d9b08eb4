/*
 * Holds one row of the snapshot list: up to two snapshots shown side by side, each with its own
 * selected flag, plus the camera id, snap time and file path for that row. The adapter reads the
 * snap time to group rows by date and reads each bean to fill or hide its half of the row. Every
 * field is plain, and each is set or read only through its getter or setter.
 */
package com.belvilor.platcommon.snap.list;

import com.belvilor.http.protocol.snap.SnapBean;

/**
 * 快照相关信息，辅助统一展示、记录已选择的快照信息
 *
 */
public class SnapInfo {

    public final int LEFT = 1;
    public final int RIGHT = 2;


    /**
     * A null bean means that half of the row is shown as invisible in the list.
     */
    private SnapBean leftBean;

    private SnapBean rightBean;

    private boolean leftSelected;

    private boolean rightSelected;

    private int cameraId;

    /**
     * The adapter compares this value with the previous row's value to decide whether to show a
     * date header.
     */
    private String snapTime;

    private String path;

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setSnapTime(String snapTime) {
        this.snapTime = snapTime;
    }

    public SnapBean getRightBean() {
        return rightBean;
    }

    public String getSnapTime() {
        return snapTime;
    }

    public int getCameraId() {
        return cameraId;
    }

    public boolean isLeftSelected() {
        return leftSelected;
    }

    public boolean isRightSelected() {
        return rightSelected;
    }

    @Override
    public String toString() {
        // A null bean is written as the text null, so rows with only one snapshot can still be
        // logged.
        return "PlatSnap {" +
                "snapTime:" + snapTime +
                ";leftBean:" + (leftBean == null ? "null" : leftBean.toString()) +
                ";rightBean:" + (rightBean == null ? "null" : rightBean.toString()) +
                "}";
    }

    public String getPath() {
        return path;
    }

    public SnapBean getLeftBean() {
        return leftBean;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRightBean(SnapBean rightBean) {
        this.rightBean = rightBean;
    }

    public void setLeftBean(SnapBean leftBean) {
        this.leftBean = leftBean;
    }

    public void setRightSelected(boolean rightSelected) {
        this.rightSelected = rightSelected;
    }

    public void setLeftSelected(boolean leftSelected) {
        this.leftSelected = leftSelected;
    }
}
