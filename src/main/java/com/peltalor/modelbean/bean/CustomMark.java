/*
 * Wraps an AMap marker together with listing data and a list of other marks grouped under it. add
 * creates the SDK Marker once from the options given at construction and tags it with this object,
 * then redraws its icon on each call. remove detaches and destroys the marker, so the next add
 * builds a fresh one.
 */
package com.peltalor.modelbean.bean;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.peltalor.modelbean.util.BitmapLoader;

import java.util.LinkedList;

public class CustomMark implements Cloneable {
    public LinkedList<CustomMark> coverList = new LinkedList<CustomMark>();
    public String title, id, head, price, name;
    public int cert= 0;
    private Marker marker;
    private MarkerOptions option;
    public LatLng loc;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so a clone shares coverList, marker and options with the
        // original.
        return super.clone();
    }

    public CustomMark(MarkerOptions option) {
        this.option = option;
    }

    public void remove() {
        if (marker != null) {
            marker.remove();
            marker.destroy();
            marker = null;
        }
    }

    /**
     * The marker is created once, and the icon is rebuilt on each call. When cert is 3 the auth
     * icon is also passed.
     */
    public Marker add(AMap map, BitmapLoader loader, Bitmap defaultIcon, Bitmap authIcon, int size) {
        if (marker == null) {
            marker = map.addMarker(option);
            marker.setObject(this);
        }

        int count = coverList.size();
        if (head != null && head.length() != 0)
            loader.displayMarkerIcon(head, marker, size, count, (cert==3?authIcon:null), defaultIcon);
        else {
            if (count > 0)
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(loader.makeBadgedIcon(defaultIcon, size, count, (cert==3?authIcon:null))));
            else
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(defaultIcon.copy(Bitmap.Config.ARGB_4444, true)));
        }
        return marker;
    }
}
