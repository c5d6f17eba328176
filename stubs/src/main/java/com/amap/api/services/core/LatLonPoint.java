// Stand-in for the AMap search SDK's LatLonPoint (com.amap.api.services.core.LatLonPoint), written from
// the app's calls.
package com.amap.api.services.core;

public class LatLonPoint {
    final double latitude, longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
