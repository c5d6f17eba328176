/*
 * Exposes a native blur over an int pixel array of the given width and height. The ImageBlur
 * library is loaded once when the class initialises, and a load failure is only printed.
 */
package com.peltalor.modelbean.util;

public class ImageBlur {

    static {
        try {
            System.loadLibrary("ImageBlur");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static native void blurIntArray(int[] pix, int w, int h, int r);

}
