/*
 * A map point that takes part in clustering: its position, and the icon used when it is shown
 * alone.
 */
package com.belvilor.platcommon.utils.map.cluster;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;

/**
 * 地图上参与聚合的一个点
 */
public interface ClusterItem {

    /**
     * 单独显示时的标记图标
     */
    BitmapDescriptor getBitmapDescriptor();

    LatLng getPosition();
}
