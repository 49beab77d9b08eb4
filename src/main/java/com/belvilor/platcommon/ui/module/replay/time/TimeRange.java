/*
 * Plain holder of one coloured time interval; its package-visible fields are stored without any
 * check.
 */
package com.belvilor.platcommon.ui.module.replay.time;

/**
 * 时间轴上的一段着色区间，单位毫秒
 */
public class TimeRange {

    long start;

    long end;

    int color;

    public TimeRange(long start, long end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }
}
