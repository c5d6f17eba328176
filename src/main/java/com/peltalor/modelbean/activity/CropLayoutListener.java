/*
 * Runs after the crop view's first layout to load the image for CropImageActivity. It takes a
 * bitmap from the "data" extra or, failing that, decodes the "filepath" file, subsampled for the
 * view's measured size and turned by its EXIF orientation. It then copies the aspect, output size,
 * scale and save path extras into the activity, gives the bitmap to cropView and runs
 * cropRunnable, which needs both. A missing image or any exception finishes the activity.
 */
package com.peltalor.modelbean.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.peltalor.modelbean.R;

class CropLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CropImageActivity activity;

    CropLayoutListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the load happens only once; the measured width and height used below
        // are only known after layout.
        activity.cropView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        try {
            // If extras is null, the next line throws and the outer catch finishes the activity.
            Bundle extras = activity.getIntent().getExtras();
            activity.sourceBitmap = (Bitmap) extras.getParcelable("data");
            int rotate = 0;
            if (activity.sourceBitmap == null) {
                String filePath;
                filePath = extras.getString("filepath");
                if (filePath != null) {
                    ExifInterface exif = new ExifInterface(filePath);
                    // A missing tag defaults to 1, which leaves rotate at 0.
                    int orientation = exif.getAttributeInt("Orientation", 1);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // This first decode reads only the bounds, not the pixels; computeSampleSize
                    // turns those bounds, the orientation and the view size into the options for
                    // the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, options);
                    BitmapFactory.Options newOptions = CropImageActivity.computeSampleSize(options, orientation, activity.cropView.getMeasuredWidth(), activity.cropView.getMeasuredHeight());
                    // EXIF orientation 6, 3 and 8 map to 90, 180 and 270 degrees; any other value,
                    // including the mirrored ones, gives no rotation.
                    switch (orientation) {
                        case 6:
                            rotate = 90;
                            break;
                        case 3:
                            rotate = 180;
                            break;
                        case 8:
                            rotate = 270;
                            break;
                    }
                    try {
                        activity.sourceBitmap = BitmapFactory.decodeFile(filePath, newOptions);
                    } catch (OutOfMemoryError e) {
                        // After this toast sourceBitmap is still null, so the check below finishes
                        // the activity.
                        Toast.makeText(activity, "程序负担不过来了, 请稍后重试..", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            if (activity.sourceBitmap == null) {
                activity.finish();
                return;
            }
            if (rotate != 0) {
                if (rotate != 0 && activity.sourceBitmap != null) {
                    Matrix matrix = new Matrix();
                    // The rotation is about the bitmap's centre, and createBitmap sizes the output
                    // to the rotated bounds, so a 400x300 image turned 90 degrees becomes 300x400.
                    matrix.setRotate(rotate, (float) activity.sourceBitmap.getWidth() / 2.0F, (float) activity.sourceBitmap.getHeight() / 2.0F);
                    try {
                        Bitmap newBitmap = Bitmap.createBitmap(activity.sourceBitmap, 0, 0, activity.sourceBitmap.getWidth(), activity.sourceBitmap.getHeight(), matrix, true);
                        // createBitmap can return the same object, so the old bitmap is recycled
                        // only when a new one came back. If rotating runs out of memory, the
                        // unrotated bitmap is kept.
                        if (activity.sourceBitmap != newBitmap) {
                            activity.sourceBitmap.recycle();
                            activity.sourceBitmap = newBitmap;
                        }
                    } catch (OutOfMemoryError e) {
                    }
                }
            }
            // Int extras that are absent read as 0, and a zero aspect value makes
            // CropSetupRunnable start with a square box.
            activity.aspectX = extras.getInt("mAspectX");
            activity.aspectY = extras.getInt("mAspectY");
            activity.targetWidth = extras.getInt("outputX");
            activity.targetHeight = extras.getInt("outputY");
            // scale defaults to true when the extra is absent, and outputPath may end up null.
            activity.scaleToFit = extras.getBoolean("scale", true);
            activity.outputPath = extras.getString("savePath");
            activity.cropView.setBitmap(activity.sourceBitmap, true);
        } catch (Exception e) {
            activity.finish();
            return;
        }
        // Skipped by the early returns for a missing bitmap or a failure while loading.
        activity.cropRunnable.run();
        // The activity handles save and back clicks; they are wired only on the successful path.
        activity.findViewById(R.id.crop_save).setOnClickListener(activity);
        activity.findViewById(R.id.crop_back).setOnClickListener(activity);
    }
}
