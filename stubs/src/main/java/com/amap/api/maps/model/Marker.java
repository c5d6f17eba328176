// Stand-in for the AMap map SDK's Marker (com.amap.api.maps.model.Marker), written from the app's calls:
// a marker kept by the map (position, icon, attached object, info window state).
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class Marker {
    /** Receives remove and info-window changes; the map that created the marker. */
    public interface Owner {
        void removeMarker(Marker marker);

        void hideInfoWindow(Marker marker);
    }

    final Owner owner;
    volatile LatLng position;
    volatile BitmapDescriptor icon;
    final float anchorU, anchorV;
    final String title;
    Object object;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Bitmap getIconBitmap() {
        return icon == null ? null : icon.bitmap;
    }

    public String getTitle() {
        return title;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void hideInfoWindow() {
        owner.hideInfoWindow(this);
    }

    public void remove() {
        owner.removeMarker(this);
    }

    public void destroy() {
        owner.removeMarker(this);
        icon = null;
    }

    /** The icon's rectangle around screen point (x, y), placed by the anchor. */
    public Rect bounds(int x, int y) {
        Bitmap b = getIconBitmap();
        int w = b == null ? 40 : b.getWidth(), h = b == null ? 40 : b.getHeight();
        int left = x - (int) (anchorU * w), top = y - (int) (anchorV * h);
        return new Rect(left, top, left + w, top + h);
    }
}
