package com.belvilor.platcommon.widget.bottomtab;

/**
 * Where a fragment sits in the bottom tabs: the tab (view) index and the page (fragment) index
 * inside that tab.
 */
public class TabLocation {

    private int viewLocation;

    private int fgtLocation;

    public void setViewLocation(int viewLocation) {
        this.viewLocation = viewLocation;
    }

    public void setFgtLocation(int fgtLocation) {
        this.fgtLocation = fgtLocation;
    }

    public int getTabIndex() {
        return viewLocation;
    }

    public int getPosition() {
        return viewLocation;
    }

    public int getPageIndex() {
        return fgtLocation;
    }
}
