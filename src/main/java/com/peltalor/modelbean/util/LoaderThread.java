/*
 * Looper.prepare must come first because WorkerHandler binds to this thread's looper. Releasing
 * workerReady after assigning workerHandler lets submitTask wait for it.
 */
package com.peltalor.modelbean.util;

import android.os.Looper;

class LoaderThread extends Thread {
    final BitmapLoader loader;

    LoaderThread(BitmapLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        Looper.prepare();
        loader.workerHandler = new WorkerHandler(this);
        loader.workerReady.release();
        Looper.loop();
    }
}
