// Stand-in for the AMap map SDK's CameraUpdate (com.amap.api.maps.CameraUpdate): the camera target and
// zoom a move goes to.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
