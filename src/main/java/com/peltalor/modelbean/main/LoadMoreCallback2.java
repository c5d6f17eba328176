/*
 * Starts the next page when the list asks for more. If no first-page load is running and the last
 * page was full, it advances the page, shows the footer and queues an action-60 search; otherwise
 * it only clears the list's loading state.
 */
package com.peltalor.modelbean.main;

import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.util.LoadMoreListener;

class LoadMoreCallback2 implements LoadMoreListener {
    final WorkFragment fragment;

    LoadMoreCallback2(WorkFragment outerfragment) {
        this.fragment = outerfragment;
    }

    @Override
    public void onLoadMore() {
        if(!fragment.loading && fragment.hasMore) {
            fragment.loadingMore = true;
            fragment.page = fragment.page + 1;
            fragment.rootView.findViewById(R.id.scroll_foot).setVisibility(View.VISIBLE);
            fragment.taskQueue.enqueue(fragment.new SearchTask(fragment.workType, 60));
        } else {
            fragment.listView.resetLoading();
        }
    }
}
