/*
 * Stores the Uri of a photo the PhotoFragment has downloaded in PhotoActivity's thumbnailUri. A
 * download error changes nothing, so any earlier value stays.
 */
package com.peltalor.modelbean.activity;

import android.net.Uri;

import io.rong.imkit.tools.PhotoFragment;

class PhotoDownloadCallback implements PhotoFragment.PhotoDownloadListener {
    final PhotoActivity activity;

    PhotoDownloadCallback(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloaded(Uri uri) {
        activity.thumbnailUri = uri;
    }

    @Override
    public void onDownloadError() {
    }
}
