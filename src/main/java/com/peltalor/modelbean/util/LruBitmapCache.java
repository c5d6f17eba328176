/*
 * LRU bitmap cache whose entry sizes are kilobytes of pixel data, matching the kilobyte limit
 * BitmapLoader passes in.
 */
package com.peltalor.modelbean.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class LruBitmapCache extends LruCache<String, Bitmap> {

    final BitmapLoader loader;

    LruBitmapCache(BitmapLoader loader, int maxSize) {

        super(maxSize);
        this.loader = loader;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    protected int sizeOfBitmap(String key, Bitmap value) {
        // Example: a 100x100 ARGB_8888 bitmap has 400 row bytes, so 40000 / 1024 gives 39. Integer
        // division counts bitmaps under 1 KB as 0.
        return value.getRowBytes() * value.getHeight() / 1024;
    }
}
