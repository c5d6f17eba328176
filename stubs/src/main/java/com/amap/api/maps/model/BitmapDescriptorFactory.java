// Stand-in for the AMap map SDK's BitmapDescriptorFactory (com.amap.api.maps.model), written from the
// app's calls: fromBitmap wraps a bitmap for a marker icon.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}
