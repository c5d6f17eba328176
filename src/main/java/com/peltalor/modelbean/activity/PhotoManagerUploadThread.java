/*
 * Calls compressAndUpload for each path in turn on its own thread. All calls share the one cache
 * root, and each gets a new PhotoUploadCallback bound to this thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.util.AppUtils;

class PhotoManagerUploadThread extends Thread {
    final PhotoManagerActivity activity;
    final String[] paths;

    PhotoManagerUploadThread(PhotoManagerActivity activity, String[] paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public void run() {
        String cacheRoot = AppUtils.getCacheRoot();
        for (String path : paths) {
            activity.compressAndUpload(cacheRoot, path, new PhotoUploadCallback(this));
        }
    }
}
