/*
 * Loads the next page of the user's collections with load-more code 60, or only resets the list
 * view's loading state once loadingMore is false.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.util.LoadMoreListener;

class MyselfCollectionLoadMoreListener implements LoadMoreListener {
    final MyselfCollectionActivity activity;

    MyselfCollectionLoadMoreListener(MyselfCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (!activity.loadingMore) {
            activity.listView.resetLoading();
        } else {
            // The page is advanced before the load starts; MyselfCollectionLoadThread steps it
            // back if the request fails.
            activity.page++;
            View footView = activity.findViewById(R.id.scroll_foot);
            footView.setVisibility(View.VISIBLE);
            MyselfCollectionActivity.loadCollections(activity, 60);
        }
    }
}
