/*
 * Holds one watermark's display settings and identity as ten fields, each with a plain getter and
 * setter. The numeric fields default to 0 or 0.0 and the Strings to null, while the field comment
 * shows the Strings as empty. A caller that needs an empty text must therefore check for null as
 * well.
 */
package com.belvilor.http.watermark;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 水印info
 */

public class WatermarkInfo extends BaseBean {
    /**
     * angle : 0
     * clarityLevel : 0.0
     * colour :
     * content :
     * platType : 0
     * size : 0
     * systemType : 0
     * timesOpened : 0
     * watermarkId :
     * watermarkType : 0
     */

    private int angle;
    /**
     * clarityLevel is the only floating-point field, so fractional levels such as 0.5 survive,
     * whereas the int fields hold whole numbers only.
     */
    private double clarityLevel;
    private String colour;
    private String content;
    private int platType;
    private int size;
    private int systemType;
    /**
     * The open count is a primitive int, so an object never filled reads 0 here, the same as a
     * watermark that was never opened.
     */
    private int timesOpened;
    /**
     * Kept as a String here, as in WaterMarkDetailApi, so the ID returned in a detail can be
     * compared with equals against the one that was asked for.
     */
    private String watermarkId;
    private int watermarkType;

    public int getAngle() {
        return angle;
    }

    public double getClarityLevel() {
        return clarityLevel;
    }

    public String getColour() {
        return colour;
    }

    public String getContent() {
        return content;
    }

    public int getPlatType() {
        return platType;
    }

    public int getSize() {
        return size;
    }

    public int getSystemType() {
        return systemType;
    }

    public int getTimesOpened() {
        return timesOpened;
    }

    public String getWatermarkId() {
        return watermarkId;
    }

    public int getWatermarkType() {
        return watermarkType;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setClarityLevel(double clarityLevel) {
        this.clarityLevel = clarityLevel;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPlatType(int platType) {
        this.platType = platType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSystemType(int systemType) {
        this.systemType = systemType;
    }

    public void setTimesOpened(int timesOpened) {
        this.timesOpened = timesOpened;
    }

    public void setWatermarkId(String watermarkId) {
        this.watermarkId = watermarkId;
    }

    public void setWatermarkType(int watermarkType) {
        this.watermarkType = watermarkType;
    }
}
