/*
 * Replaces ModelInfoActivity's blur result in steps: shrink the source eightfold, blur the small
 * copy, enlarge it to the screen size, then store it in fuzzyDrawable, darkened and fully
 * transparent. Message 1 on the activity's uiHandler follows only when all steps succeed and the
 * activity is not finishing.
 */
package com.peltalor.modelbean.activity;

/**
 * Builds a blurred, darkened background drawable for ModelInfoActivity from the given bitmap.
 */
class BlurBackgroundTask implements Runnable {
    final ModelInfoActivity activity;
    final android.graphics.Bitmap source;

    BlurBackgroundTask(ModelInfoActivity activity, android.graphics.Bitmap source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void run() {
        // Frees the pixels of the previous blurred bitmap before a new one is allocated.
        if (activity.blurredBitmap != null) activity.blurredBitmap.recycle();

        // Draw the source at 1/8 of its size before blurring
        android.graphics.Bitmap result = android.graphics.Bitmap.createBitmap(
                (int) (source.getWidth() / 8f),
                (int) (source.getHeight() / 8f),
                android.graphics.Bitmap.Config.RGB_565);
        android.graphics.Canvas canvas = new android.graphics.Canvas(result);
        android.graphics.Paint paint = new android.graphics.Paint();
        // Bitmap filtering smooths the downsampled copy instead of picking single source pixels.
        paint.setFlags(android.graphics.Paint.FILTER_BITMAP_FLAG);
        // Scaling the canvas by 1/8 lets drawBitmap fit the whole source into the small bitmap;
        // for example, a 1080x1920 source fills a 135x240 bitmap.
        canvas.scale(1f / 8f, 1f / 8f);
        canvas.drawBitmap(source, 0, 0, paint);

        // The blur radius shrinks with the image: 20 / 8f is 2.5, and the int cast truncates it to
        // 2.
        int scaleRadius = (int) (20 / 8f);

        android.graphics.Bitmap step1;
        // If the primary blur throws any Exception or Error, blurFallback runs on the same small
        // bitmap with the same radius of 2.
        try {
            step1 = com.peltalor.modelbean.util.BitmapBlurUtil.blur(result, scaleRadius, true);
        } catch (Error | Exception e) {
            step1 = com.peltalor.modelbean.util.BitmapBlurUtil.blurFallback(result, (int) (20 / 8f), true);
        } catch (Throwable e) {
            step1 = com.peltalor.modelbean.util.BitmapBlurUtil.blurFallback(result, (int) (20 / 8f), true);
        }

        try {
            // Enlarges the small blurred bitmap to the activity's screenWidth by screenHeight with
            // filtering, then recycles the small copy.
            android.graphics.Bitmap pBlurBitmap = android.graphics.Bitmap.createScaledBitmap(step1,
                    activity.screenWidth, activity.screenHeight, true);
            step1.recycle();
            activity.fuzzyDrawable = new android.graphics.drawable.BitmapDrawable(pBlurBitmap);
            // MULTIPLY with 0xff888888 scales each color channel by 136/255, about 53%, which
            // darkens the image. Alpha 0 makes the drawable start invisible.
            activity.fuzzyDrawable.setColorFilter(0xff888888,
                    android.graphics.PorterDuff.Mode.MULTIPLY);
            activity.fuzzyDrawable.setAlpha(0);
            // Any Exception or Error from scaling or wrapping ends the task here without sending
            // the message.
            if (!activity.isFinishing()) {
                activity.uiHandler.sendEmptyMessage(1);
            }
        } catch (Exception | Error e) {
        }
    }
}
