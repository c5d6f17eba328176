package com.peltalor.modelbean.activity;

import android.widget.Toast;

import com.peltalor.modelbean.R;

/**
 * Handles each photo upload's result. Keys are collected, and the collected keys are submitted
 * once every upload in the batch has reported back.
 */
class PhotoUploadCallback implements PhotoManagerActivity.CompressCallback {
    final PhotoManagerUploadThread uploadThread;

    PhotoUploadCallback(PhotoManagerUploadThread uploadThread) {
        this.uploadThread = uploadThread;
    }

    @Override
    public void onResult(boolean isOk, String key) {
        // A key is kept only when isOk is true and the key is non-null. Any other outcome hides
        // the loading dialog and the percent text.
        if (isOk && key != null) {
            uploadThread.activity.uploadedKeys.add(key);
        } else {
            if (uploadThread.activity.loadingDialog.isShowing()) {
                uploadThread.activity.loadingDialog.dismiss();
            }
            Toast.makeText(uploadThread.activity, String.format(uploadThread.activity.getString(R.string.upload_fail), new Object[0]), 0).show();
            uploadThread.activity.percentText.setVisibility(8);
        }
        PhotoManagerActivity photoManagerActivity = uploadThread.activity;
        // doneCount also counts failures, so the batch still completes when some uploads fail.
        // lastUploadPercent is reset so the next upload's progress is posted again from zero.
        photoManagerActivity.doneCount++;
        uploadThread.activity.lastUploadPercent = 0;
        // once every upload has reported back, submit the collected keys
        if (uploadThread.activity.doneCount == uploadThread.activity.uploadTotal && uploadThread.activity.uploadedKeys.size() > 0) {
            // This runs only when at least one key was collected. If every upload fails,
            // processPhotos is never called.
            uploadThread.activity.percentText.setVisibility(8);
            uploadThread.activity.processPhotos(uploadThread.activity.uploadedKeys, null);
        }
    }
}
