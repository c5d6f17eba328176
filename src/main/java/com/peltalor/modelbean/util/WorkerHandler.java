/*
 * Runs on the loader thread. For each message it moves the newest queued request onto the pool and
 * then takes a permit. Once five permits are held the thread blocks here, so later requests wait
 * in the deque until a task finishes.
 */
package com.peltalor.modelbean.util;

import android.os.Handler;
import android.os.Message;

class WorkerHandler extends Handler {

    final LoaderThread loaderThread;

    WorkerHandler(LoaderThread loaderThread) {
        this.loaderThread = loaderThread;
    }

    @Override
    public void handleMessage(Message msg) {

        try {
            if (!loaderThread.loader.pendingTasks.isEmpty()) {
                Runnable r = loaderThread.loader.pendingTasks.removeLast();
                loaderThread.loader.executor.execute(r);
            }
        } catch (Exception e) {
        }

        //占用后线程池不超出最大运行线程数量
        try {
            loaderThread.loader.taskPermits.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
