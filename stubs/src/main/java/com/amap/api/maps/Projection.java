// Stand-in for the AMap map SDK's Projection (com.amap.api.maps.Projection), written from the app's
// calls: maps latitude/longitude linearly onto the MapView, the camera target at the view's centre and
// 256 * 2^zoom pixels per 360 degrees. It reads the live camera and view size on every call.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    static double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.camera;
        double scale = pixelsPerDegree(camera.zoom);
        return new Point(
                (int) Math.round(map.view.getWidth() / 2.0 + (latLng.longitude - camera.target.longitude) * scale),
                (int) Math.round(map.view.getHeight() / 2.0 - (latLng.latitude - camera.target.latitude) * scale));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.camera;
        double scale = pixelsPerDegree(camera.zoom);
        return new LatLng(camera.target.latitude - (point.y - map.view.getHeight() / 2.0) / scale,
                camera.target.longitude + (point.x - map.view.getWidth() / 2.0) / scale);
    }
}
