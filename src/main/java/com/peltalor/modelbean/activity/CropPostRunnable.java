/*
 * Posted by CropSetupRunnable to the activity's handler: it lays out the crop box, then takes the
 * overlay back from cropView and activates it if one exists.
 */
package com.peltalor.modelbean.activity;

class CropPostRunnable implements Runnable {
    final CropSetupRunnable task;

    CropPostRunnable(CropSetupRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.layoutCropBox();
        task.activity.cropRectProvider = task.activity.cropView.getCropOverlay();
        if (task.activity.cropRectProvider != null) {
            task.activity.cropRectProvider.setActive(true);
        }
    }
}
