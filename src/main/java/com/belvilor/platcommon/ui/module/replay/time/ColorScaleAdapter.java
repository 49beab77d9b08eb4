/*
 * Exposes a TimeRange list to TimeRulerBar through RangeProvider, reading each range's start, end
 * and color by index from the held list, so later changes to that list show in later reads.
 */
package com.belvilor.platcommon.ui.module.replay.time;

import java.util.List;

public class ColorScaleAdapter implements TimeRulerBar.RangeProvider {
    List<TimeRange> ranges;

    public ColorScaleAdapter(List<TimeRange> list) {
        this.ranges = list;
    }

    @Override
    public int getColor(int i) {
        return ranges.get(i).color;
    }

    @Override
    public long getEnd(int i) {
        return ranges.get(i).end;
    }

    @Override
    public long getStart(int i) {
        return ranges.get(i).start;
    }

    @Override
    public int getSize() {
        return this.ranges.size();
    }
}
