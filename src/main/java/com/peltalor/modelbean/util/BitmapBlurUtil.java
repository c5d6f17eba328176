package com.peltalor.modelbean.util;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap: blur() with the native ImageBlur library, blurFallback() in plain Java (a box
 * blur of the given radius). With reuse, a mutable source is blurred in place; otherwise a copy is.
 */
public class BitmapBlurUtil {

    public static Bitmap blur(Bitmap source, int radius, boolean reuse) {
        Bitmap bitmap = prepare(source, reuse);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        ImageBlur.blurIntArray(pix, w, h, radius);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    public static Bitmap blurFallback(Bitmap source, int radius, boolean reuse) {
        Bitmap bitmap = prepare(source, reuse);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        if (radius > 0) {
            int[] tmp = new int[pix.length];
            // rows, then columns
            blurPass(pix, tmp, w, h, radius, 1, w);
            blurPass(tmp, pix, h, w, radius, w, 1);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static Bitmap prepare(Bitmap source, boolean reuse) {
        if (reuse && source.isMutable()) {
            return source;
        }
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Averages each pixel with its neighbours up to radius away along lines of length len; pixel i
     * of line l is at l * lineStep + i * step.
     */
    private static void blurPass(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                int from = Math.max(0, i - radius);
                int to = Math.min(len - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
