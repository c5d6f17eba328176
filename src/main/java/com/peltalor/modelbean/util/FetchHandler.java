/*
 * Runs on FetchThread's looper. Each message moves the newest pending request onto the fetch pool,
 * then takes a slot permit, blocking this thread until a finishing task releases one.
 */
package com.peltalor.modelbean.util;

import android.os.Handler;
import android.os.Message;

class FetchHandler extends Handler {

    final FetchThread thread;

    FetchHandler(FetchThread thread) {
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (!thread.fetcher.pending.isEmpty())
                thread.fetcher.executor.execute(thread.fetcher.pending.removeLast());
        } catch (Exception ignored) {
        }
        try {
            thread.fetcher.slots.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
