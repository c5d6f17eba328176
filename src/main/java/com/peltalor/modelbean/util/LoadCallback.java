/*
 * Download listener for getLocalPath that always reports itself as running and ignores finish and
 * progress notifications.
 */
package com.peltalor.modelbean.util;

class LoadCallback implements NetworkUtil.DownloadListener {

    final BitmapLoader loader;

    LoadCallback(BitmapLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean isRunning() {
        return true;
    }

    @Override
    public void onFinished(int index) {
    }

    @Override
    public void onProgress(int index) {
    }
}
