// Stand-in for the AMap map SDK (com.amap.api.maps.model.Marker): a marker on the map.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final MarkerOptions options;

    /** Made by AMap.addMarker; owner is the map's marker list. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public Bitmap getIconBitmap() {
        return options.icon == null ? null : options.icon.getBitmap();
    }

    public float getAnchorU() {
        return options.anchorU;
    }

    public float getAnchorV() {
        return options.anchorV;
    }

    public void remove() {
        owner.remove(this);
    }
}
