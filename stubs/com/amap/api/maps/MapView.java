// Stand-in for the AMap 3D map SDK (com.amap.api.maps.MapView): a view that holds the AMap, draws
// its markers on a plain background (no tiles) and passes taps to it.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void onCreate(Bundle savedInstanceState) {
        getMap();
    }

    public AMap getMap() {
        if (map == null) map = new AMap(this);
        return map;
    }

    /**
     * Empty; AMap's MapView resumes drawing the map here.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (map != null) map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (map == null) return;
        // A flat colour stands in for the SDK's map tiles.
        canvas.drawColor(map.getMapType() == AMap.MAP_TYPE_SATELLITE ? 0xFF3A4A3A : 0xFFF2EFE9);
        AMap.Projection projection = map.getProjection();
        for (Marker marker : map.getMapScreenMarkers()) {
            Bitmap icon = marker.getIconBitmap();
            if (icon == null) continue;
            Point p = projection.toScreenLocation(marker.getPosition());
            canvas.drawBitmap(icon, p.x - icon.getWidth() * marker.getAnchorU(),
                    p.y - icon.getHeight() * marker.getAnchorV(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lift is handled, as a tap; the SDK map also pans and zooms.
        if (map != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            return map.tap(event.getX(), event.getY(), 24 * getResources().getDisplayMetrics().density);
        }
        return map != null;
    }
}
