/*
 * Looper thread that creates the InfoFetcher's handler, signals handlerReady so fetch can send,
 * then processes messages.
 */
package com.peltalor.modelbean.util;

import android.os.Looper;

class FetchThread extends Thread {

    final ChatInfoManager.InfoFetcher fetcher;

    FetchThread(ChatInfoManager.InfoFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        Looper.prepare();
        fetcher.handler = new FetchHandler(this);
        fetcher.handlerReady.release();
        Looper.loop();
    }
}
