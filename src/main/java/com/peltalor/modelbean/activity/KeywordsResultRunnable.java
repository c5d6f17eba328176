/*
 * Runs on the UI thread to fill hotGrid with the fetched keywords and hook up suggestion clicks.
 * keywords may be null when the request failed.
 */
package com.peltalor.modelbean.activity;

class KeywordsResultRunnable implements Runnable {
    final LoadKeywordsThread thread;
    final String[] keywords;

    KeywordsResultRunnable(LoadKeywordsThread thread, String[] data) {
        this.thread = thread;
        keywords = data;
    }

    @Override
    public void run() {
        thread.activity.hotGrid.setOnItemClickListener(new SearchSuggestionClickListener(this));
        thread.activity.hotGrid.setAdapter(thread.activity.new KeywordAdapter(keywords));
    }
}
