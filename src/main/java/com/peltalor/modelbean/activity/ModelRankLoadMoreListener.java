/*
 * Starts loading the next page of the model rank list when the list view asks for more, using the
 * load-more request code 60.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.util.LoadMoreListener;

class ModelRankLoadMoreListener implements LoadMoreListener {
    final ModelRankActivity activity;

    ModelRankLoadMoreListener(ModelRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // Does nothing while a load is running or after the last page came back short, apart from
        // resetting the list view's loading state.
        if (activity.loading || !activity.loadingMore) {
            activity.listView.resetLoading();
            return;
        }

        // Raises needRefresh and advances pageIndex before the load starts. The load thread reads
        // pageIndex and steps it back if the request fails.
        activity.needRefresh = true;
        activity.pageIndex++;

        View loadMoreView = activity.findViewById(R.id.scroll_foot);
        loadMoreView.setVisibility(View.VISIBLE);

        activity.startLoad(60);
    }
}
