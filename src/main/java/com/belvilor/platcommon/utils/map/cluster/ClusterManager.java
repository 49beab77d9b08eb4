/*
 * Groups points into markers on an AMap. Each point joins the first cluster whose seed point lies
 * closer than clusterSize pixels, converted to metres at the current scale; otherwise it starts a
 * new cluster. refresh rebuilds every marker and records the scale, and the camera listener calls
 * it again only when the scale has changed after a move. The marker-to-cluster map links taps back
 * to their items, and destroy removes the markers and unhooks both map listeners.
 */
package com.belvilor.platcommon.utils.map.cluster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图点聚合：距离小于 clusterSize 像素（按当前比例尺换算成米）的点合并成一个标记，
 * 缩放结束后重新聚合
 */
public class ClusterManager implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {

    private final AMap aMap;

    private final List<ClusterItem> items;

    /** 聚合范围(像素) */
    private final int clusterSize;

    private final Context context;

    /**
     * Each marker now on the map, with the items it stands for; refresh rebuilds it whole.
     */
    private final Map<Marker, List<ClusterItem>> markers = new HashMap<>();

    private ClusterItemListener itemListener;

    private ClusterClickListener clickListener;

    /**
     * Metres per pixel at the last refresh; -1 until the constructor's first refresh.
     */
    private float lastScale = -1;

    public ClusterManager(AMap aMap, List<ClusterItem> items, int clusterSize, Context context) {
        this.aMap = aMap;
        // The list is copied so that later changes by the caller don't alter the clustering; null
        // becomes an empty list.
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        this.clusterSize = clusterSize;
        this.context = context;
        // Registers the manager as the map's camera and marker-click listener, so zoom changes and
        // taps reach it.
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        refresh();
    }

    public void setClusterItemListener(ClusterItemListener listener) {
        this.itemListener = listener;
        // Redraws the markers so that clusters pick up the new background drawable.
        refresh();
    }

    public void setClusterClickListener(ClusterClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 移除所有聚合标记
     */
    public void destroy() {
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
        items.clear();
        aMap.setOnCameraChangeListener(null);
        aMap.setOnMarkerClickListener(null);
        itemListener = null;
        clickListener = null;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // Only a zoom change alters the clusters.
        if (aMap.getScalePerPixel() != lastScale) {
            refresh();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        List<ClusterItem> cluster = markers.get(marker);
        // Returns false for markers this manager didn't create, or when no listener is set, which
        // leaves the map's default handling; returning true consumes the click.
        if (cluster == null || clickListener == null) {
            return false;
        }
        clickListener.onClusterClick(marker, cluster);
        return true;
    }

    private void refresh() {
        lastScale = aMap.getScalePerPixel();
        // Example: at 2.5 m per pixel and a clusterSize of 60, points closer than 150 m to a
        // cluster's seed are merged.
        double distance = lastScale * clusterSize;

        List<LatLng> centers = new ArrayList<>();
        List<List<ClusterItem>> clusters = new ArrayList<>();
        for (ClusterItem item : items) {
            LatLng position = item.getPosition();
            int found = -1;
            // The first cluster in range wins, so the result depends on item order. Distance is
            // measured to the seed (the first item), so two members of one cluster can be up to
            // twice the distance apart.
            for (int i = 0; i < centers.size(); i++) {
                if (distanceMeters(centers.get(i), position) < distance) {
                    found = i;
                    break;
                }
            }
            if (found < 0) {
                centers.add(position);
                List<ClusterItem> cluster = new ArrayList<>();
                cluster.add(item);
                clusters.add(cluster);
            } else {
                clusters.get(found).add(item);
            }
        }

        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
        for (int i = 0; i < clusters.size(); i++) {
            List<ClusterItem> cluster = clusters.get(i);
            // The marker sits on the seed point, and the 0.5, 0.5 anchor centres the icon on it.
            MarkerOptions options = new MarkerOptions().position(centers.get(i))
                    .icon(getIcon(cluster)).anchor(0.5f, 0.5f);
            markers.put(aMap.addMarker(options), cluster);
        }
    }

    private BitmapDescriptor getIcon(List<ClusterItem> cluster) {
        int count = cluster.size();
        // A lone point keeps its own icon when it has one; otherwise a TextView is rendered to a
        // bitmap.
        if (count == 1 && cluster.get(0).getBitmapDescriptor() != null) {
            return cluster.get(0).getBitmapDescriptor();
        }
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        // A single point without its own icon gets only the background, with no number.
        if (count > 1) {
            textView.setText(String.valueOf(count));
        }
        // Without a ClusterItemListener the background is null, so only the white text is drawn.
        Drawable background = itemListener == null ? null : itemListener.getClusterIcon(count);
        textView.setBackground(background);
        return BitmapDescriptorFactory.fromView(textView);
    }

    /**
     * 两点间的球面距离(米)
     */
    private static double distanceMeters(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Haversine formula with an Earth radius of 6371000 m. min(1, h) stops rounding error from
        // pushing the asin argument above 1, which would give NaN. Example: 0.001 degrees of
        // latitude comes to about 111 m.
        return 2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, h)));
    }
}
