/*
 * Ends one upload on PhotoManagerActivity. The saved percent is reset to 0 and the progress text
 * hidden in both outcomes. Success with a non-null message passes the message to processPhotos;
 * otherwise the loading dialog is closed if showing and an upload_fail toast appears.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.widget.Toast;

import com.peltalor.modelbean.R;

class PhotoManagerUploadCallbackImpl implements PhotoManagerActivity.CompressCallback {
    final PhotoManagerActivity activity;

    PhotoManagerUploadCallbackImpl(PhotoManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean isSuccess, String message) {
        activity.lastUploadPercent = 0;
        if (isSuccess && message != null) {
            activity.percentText.setVisibility(View.GONE);
            activity.processPhotos(null, message);
        } else {
            activity.percentText.setVisibility(View.GONE);
            if (activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
            // The duration 0 is the value of Toast.LENGTH_SHORT.
            Toast.makeText(activity,
                    activity.getString(R.string.upload_fail), 0).show();
        }
    }
}
