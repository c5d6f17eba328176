/*
 * Runnable that hands a bitmap and its reset flag to the crop view's setBitmap when run, so the
 * call can be posted for later.
 */
package com.peltalor.modelbean.component;

import android.graphics.Bitmap;

/**
 * Custom Widget
 * 设置裁剪图片的Task
 */
class CropTask implements Runnable {
    final Bitmap bitmap;
    final boolean reset;
    final CropImageView view;
    CropTask(CropImageView view, Bitmap bitmap, boolean reset) {
        super();
        this.view = view;
        this.bitmap = bitmap;
        this.reset = reset;
    }
    @Override
    public void run() {
        view.setBitmap(bitmap, reset);
    }
}
