// Stand-in for the AMap 3D map SDK (com.amap.api.maps.AMap). The map tiles are a host service:
// this map draws no tiles. It keeps the camera (Web Mercator, zoom 3-20), the markers that are
// added and the map type, reports loaded and camera changes on the main thread, and turns a tap
// near a marker into a marker click.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final double EARTH_CIRCUMFERENCE = 40075016.686;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;

    AMap(MapView view) {
        this.view = view;
    }

    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        main.post(listener::onMapLoaded);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update.position != null ? update.position : fit(update.bounds, update.padding);
        view.invalidate();
        final CameraPosition position = camera;
        main.post(() -> {
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(position);
                cameraChangeListener.onCameraChangeFinish(position);
            }
        });
    }

    /** The camera that shows the whole box inside the view, less padding on each side. */
    private CameraPosition fit(LatLngBounds bounds, int padding) {
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        LatLng center = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        double width = Math.max(1, view.getWidth() - 2 * padding);
        double height = Math.max(1, view.getHeight() - 2 * padding);
        double dx = Math.abs(worldX(ne.longitude) - worldX(sw.longitude));
        double dy = Math.abs(worldY(ne.latitude) - worldY(sw.latitude));
        double zoom = 20;
        if (dx > 0 || dy > 0) {
            zoom = Math.log(Math.min(dx > 0 ? width / (256 * dx) : Double.MAX_VALUE,
                    dy > 0 ? height / (256 * dy) : Double.MAX_VALUE)) / Math.log(2);
        }
        return new CameraPosition(center, (float) zoom, camera.tilt, camera.bearing);
    }

    /** Metres per screen pixel at the camera's centre. */
    public float getScalePerPixel() {
        return (float) (EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(camera.target.latitude))
                / (256 * Math.pow(2, camera.zoom)));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public Projection getProjection() {
        return new Projection();
    }

    /** Screen points of coordinates for the current camera. */
    public class Projection {
        public Point toScreenLocation(LatLng point) {
            double scale = 256 * Math.pow(2, camera.zoom);
            double x = (worldX(point.longitude) - worldX(camera.target.longitude)) * scale + view.getWidth() / 2.0;
            double y = (worldY(point.latitude) - worldY(camera.target.latitude)) * scale + view.getHeight() / 2.0;
            return new Point((int) Math.round(x), (int) Math.round(y));
        }
    }

    /** Position on the world square, 0..1 from west to east. */
    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Position on the world square, 0..1 from north to south. */
    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** A tap at (x, y): the nearest marker within radius pixels is clicked. */
    boolean tap(float x, float y, float radius) {
        Marker nearest = null;
        double best = radius;
        Projection projection = getProjection();
        for (Marker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            double distance = Math.hypot(p.x - x, p.y - y);
            if (distance <= best) {
                best = distance;
                nearest = marker;
            }
        }
        return nearest != null && markerClickListener != null && markerClickListener.onMarkerClick(nearest);
    }
}
