/*
 * Sets up the first crop box for CropImageActivity in two steps: run captures cropView's image
 * matrix and posts a CropPostRunnable. That runnable calls layoutCropBox, which adds an overlay
 * centred in the bitmap and sized from the requested aspect ratio.
 */
package com.peltalor.modelbean.activity;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.peltalor.modelbean.component.CropOverlay;

class CropSetupRunnable implements Runnable {
    final CropImageActivity activity;
    /**
     * Assigned in run and used by layoutCropBox, which runs later from the posted runnable.
     */
    Matrix matrix;
    CropSetupRunnable(CropImageActivity activity) {
        this.activity = activity;
    }

    final void layoutCropBox() {
        if (activity.sourceBitmap != null) {
            CropOverlay overlay = new CropOverlay(activity.cropView);
            int imageWidth = activity.sourceBitmap.getWidth();
            int imageHeight = activity.sourceBitmap.getHeight();
            Rect imageRect = new Rect(0, 0, imageWidth, imageHeight);
            // The box starts at four fifths of the shorter side, so a 1000x600 bitmap gives 480.
            int initWidth = Math.min(imageWidth, imageHeight) * 4 / 5;
            int cropWidth, cropHeight;
            if (activity.aspectX == 0 || activity.aspectY == 0) {
                cropWidth = cropHeight = initWidth;
            } else {
                // The larger term of the ratio gets initWidth: 16:9 on 480 gives 480x270, 9:16
                // gives 270x480, and equal terms give a square.
                if (activity.aspectX > activity.aspectY) {
                    cropWidth = initWidth;
                    cropHeight = initWidth * activity.aspectY / activity.aspectX;
                } else {
                    cropHeight = initWidth;
                    cropWidth = initWidth * activity.aspectX / activity.aspectY;
                }
            }
            // Centres the box: in 1000x600, a 480x270 box gets x=260 and y=165.
            int x = (imageWidth - cropWidth) / 2;
            int y = (imageHeight - cropHeight) / 2;
            RectF crop = new RectF(x, y, x + cropWidth, y + cropHeight);
            // The last argument is true only when both aspect values are non-zero.
            overlay.initialize(matrix, imageRect, crop, activity.circleMask, activity.aspectX != 0 && activity.aspectY != 0);
            activity.cropView.addCropOverlay(overlay);
        }
    }

    @Override
    public void run() {
        matrix = activity.cropView.getImageMatrix();
        activity.handler.post(new CropPostRunnable(this));
    }
}
