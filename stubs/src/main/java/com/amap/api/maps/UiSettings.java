// Stand-in for the AMap map SDK's UiSettings (com.amap.api.maps.UiSettings), written from the app's
// calls: the gesture and control switches are kept; the stand-in map has no such controls to show.
package com.amap.api.maps;

public class UiSettings {
    boolean zoomControls = true, rotateGestures = true, tiltGestures = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }
}
