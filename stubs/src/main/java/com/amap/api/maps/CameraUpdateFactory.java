// Stand-in for the AMap map SDK's CameraUpdateFactory (com.amap.api.maps.CameraUpdateFactory), written
// from the app's calls.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
