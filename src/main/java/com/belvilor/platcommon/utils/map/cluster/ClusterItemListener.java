package com.belvilor.platcommon.utils.map.cluster;

import android.graphics.drawable.Drawable;

/**
 * 提供聚合点的背景图
 */
public interface ClusterItemListener {

    /**
     * @param clusterNum 聚合点包含的点数
     */
    Drawable getClusterIcon(int clusterNum);
}
