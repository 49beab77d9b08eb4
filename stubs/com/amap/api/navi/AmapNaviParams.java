// Stand-in for the AMap navigation SDK (com.amap.api.navi.AmapNaviParams): a route request.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    private final Poi start;
    private final List<Poi> ways;
    private final Poi end;
    private final AmapNaviType naviType;
    private final AmapPageType pageType;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType, AmapPageType pageType) {
        this.start = start;
        this.ways = ways;
        this.end = end;
        this.naviType = naviType;
        this.pageType = pageType;
    }

    @Override
    public String toString() {
        return naviType + " " + pageType + ": " + start + " -> " + (ways == null ? "" : ways + " -> ") + end;
    }
}
