/*
 * Draws and caches a five-star rating strip for each score. getStarBitmap paints star_sel for
 * positions below the score and star_nor for the rest onto a new bitmap. It stores the strip in a
 * SparseArray keyed by score so that later calls reuse it. One shared instance is reached through
 * getInstance. The star size affects only strips drawn after it changes.
 */
package com.peltalor.modelbean.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;

import com.peltalor.modelbean.R;

public class StarBitmapCache {

    private int starSize = 32;
    private SparseArray<Bitmap> starCache;

    private StarBitmapCache() {
        starCache = new SparseArray<Bitmap>();
    }

    private static volatile StarBitmapCache instance;

    public static StarBitmapCache getInstance() {
        if (instance == null) {
            // This is double-checked locking. volatile makes the instance fully constructed before
            // any other thread can see it.
            synchronized (StarBitmapCache.class) {
                if (instance == null)
                    instance = new StarBitmapCache();
            }
        }
        return instance;
    }

    // 获取评分星图
    public Bitmap getStarBitmap(int starScore, Resources res) {
        // Negative scores are clamped to 0 and share the all-star_nor strip. Scores above 5 are
        // not clamped, so each gets its own cache entry even though it looks like 5.
        if (starScore < 0) {
            starScore = 0;
        }
        Bitmap starBitmap;
        if (starCache.get(starScore) != null) {
            starBitmap = starCache.get(starScore);
        } else {
            // The width is five stars plus four 4-pixel gaps: at size 32 that is 5*32 + 16 = 176,
            // and the height is 32.
            int width = starSize * 5 + 4 * 4;
            int height = starSize;
            int left = 0;
            starBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(starBitmap);
            Bitmap norBitmap = null;
            Bitmap selBitmap = null;
            // createScaledBitmap returns the resource's own bitmap when it already has the size;
            // that one must not be recycled.
            Bitmap norSource = null;
            Bitmap selSource = null;
            // Each drawable is decoded and scaled at most once per strip, and only if some
            // position needs it, so a score of 5 never loads star_nor.
            for (int index = 0; index < 5; index++) {
                if (index >= starScore) {
                    if (norBitmap == null) {
                        norSource = ((BitmapDrawable) res.getDrawable(R.drawable.star_nor)).getBitmap();
                        norBitmap = Bitmap.createScaledBitmap(norSource, starSize, starSize, true);
                    }
                    canvas.drawBitmap(norBitmap, left, 0, null);
                } else {
                    if (selBitmap == null) {
                        selSource = ((BitmapDrawable) res.getDrawable(R.drawable.star_sel)).getBitmap();
                        selBitmap = Bitmap.createScaledBitmap(selSource, starSize, starSize, true);
                    }
                    canvas.drawBitmap(selBitmap, left, 0, null);
                }
                // Each step is one star plus the 4-pixel gap, so at size 32 the stars sit at x =
                // 0, 36, 72, 108 and 144.
                left += starSize + 4;
            }
            // The scaled copies are recycled after drawing, because the strip now holds its own
            // pixels.
            if (selBitmap != null && selBitmap != selSource) {
                selBitmap.recycle();
            }
            if (norBitmap != null && norBitmap != norSource) {
                norBitmap.recycle();
            }
            starCache.put(starScore, starBitmap);
        }
        return starBitmap;
    }

    /**
     * Changing the size does not clear the cache, so scores already drawn keep their old
     * dimensions.
     */
    public void setStarSize(int starSize) {
        this.starSize = starSize;
    }

    public int getStarSize() {
        return starSize;
    }

}
