/*
 * Runs tasks on its own HandlerThread: one tracked current task and at most one waiting task.
 */
package com.peltalor.modelbean.util;

import android.os.Handler;
import android.os.HandlerThread;

public class SerialTaskQueue {

    HandlerThread thread;
    Handler handler;
    Runnable currentTask;
    Runnable nextTask;

    public SerialTaskQueue(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Moves the waiting task to current and posts it. If nothing is waiting, currentTask becomes
     * null, so the next enqueue runs at once.
     */
    public synchronized void runNext() {
        Runnable task = nextTask;
        currentTask = task;
        nextTask = null;
        if (task != null)
            handler.post(task);
    }

    public synchronized void enqueue(Runnable runnable) {
        if (this.currentTask == null) {
            this.currentTask = runnable;
            handler.post(runnable);
        } else {
            // There is only one waiting slot. If A is running and B then C are enqueued, C waits
            // and B never runs.
            nextTask = runnable;
        }
    }

    public void quit() {
        if (thread != null)
            thread.quit();
    }
}
