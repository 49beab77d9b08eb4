package com.belvilor.platcommon.utils.map.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * 聚合点点击回调
 */
public interface ClusterClickListener {

    /**
     * @param marker   被点击的标记
     * @param itemList 该聚合点包含的所有点
     */
    void onClusterClick(Marker marker, List<ClusterItem> itemList);
}
