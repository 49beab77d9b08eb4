/*
 * Plain holder for one function entry: an id, a display name, an image resource id, a view type, a
 * view mode and an optional right-hand text. Three constructors set different subsets of these.
 * Any field a constructor leaves out keeps its Java default, 0 for ints and null for strings. The
 * setters can change any field afterwards.
 */
package com.belvilor.platcommon.api.function;

public class FunItem {
    private int functionId;

    private String functionName;

    private int imageReSourceId;

    /**
     * The initializer gives 0, but all three constructors assign viewType and viewMode, so the
     * initial value is always replaced.
     */
    private int viewType= 0;

    private int viewMode= 0;

    /**
     * This is only set by the six-argument constructor or by setRightText, and stays null
     * otherwise.
     */
    private String rightText;

    public FunItem(int functionId, String functionName, int imageReSourceId, int viewType, int viewMode) {
        this.functionId = functionId;
        this.functionName = functionName;
        this.imageReSourceId = imageReSourceId;
        this.viewType = viewType;
        this.viewMode = viewMode;
    }

    public int getFunctionId() {
        return functionId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public int getImageReSourceId() {
        return imageReSourceId;
    }

    public String getRightText() {
        return rightText;
    }

    public int getViewMode() {
        return viewMode;
    }

    public int getViewType() {
        return viewType;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setImageReSourceId(int imageReSourceId) {
        this.imageReSourceId = imageReSourceId;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Same as the five-argument constructor, plus the right text that the other two constructors
     * leave null.
     */
    public FunItem(int functionId, String functionName, int imageReSourceId, int viewType, int viewMode, String rightText) {
        this.functionId = functionId;
        this.functionName = functionName;
        this.imageReSourceId = imageReSourceId;
        this.viewType = viewType;
        this.viewMode = viewMode;
        this.rightText = rightText;
    }

    /**
     * Only the view type and mode are set here. functionId and imageReSourceId stay 0 and
     * functionName and rightText stay null, so callers reading them get those defaults.
     */
    public FunItem(int viewType, int viewMode) {
        this.viewType = viewType;
        this.viewMode = viewMode;
    }
}
