/*
 * Asks for the next page when the list reaches its end, using the paging flags it shares with the
 * fragment.
 */
package com.peltalor.modelbean.main;

import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.util.LoadMoreListener;

class LoadMoreCallback implements LoadMoreListener {
    final ModelListFragment fragment;

    LoadMoreCallback(ModelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        // Skipped while a first-page load runs or after a reply with fewer than pageSize items;
        // resetLoading then clears the list's pending load-more state.
        if(!fragment.loading && fragment.hasMore) {
            fragment.loadingMore = true;
            // SearchTask reads page only when it runs, and a failed request decrements it again.
            ++fragment.page;
            View loadView = fragment.contentView.findViewById(R.id.scroll_foot);
            loadView.setVisibility(View.VISIBLE);
            //执行任务
            fragment.taskRunner.enqueue(fragment.new SearchTask(fragment.workType, 60));
        } else {
            fragment.listView.resetLoading();
        }
    }
}
