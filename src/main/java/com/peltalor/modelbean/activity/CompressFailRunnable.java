package com.peltalor.modelbean.activity;

import android.widget.Toast;

/**
 * Shows the compression failure on the UI thread, since compressAndUpload may run on a worker.
 */
class CompressFailRunnable implements Runnable {
    final PhotoManagerActivity activity;
    final String origin;

    CompressFailRunnable(PhotoManagerActivity activity, String origin) {
        this.activity = activity;
        this.origin = origin;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "compress " + origin + " error.", Toast.LENGTH_SHORT).show();
    }
}
