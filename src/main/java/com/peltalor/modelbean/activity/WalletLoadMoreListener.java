/*
 * Loads the next wallet page when the list asks for more, or just resets the list if the previous
 * page was short.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.util.LoadMoreListener;

class WalletLoadMoreListener implements LoadMoreListener {
    final WalletActivity activity;

    WalletLoadMoreListener(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (!activity.loading) {
            activity.listView.resetLoading();
        } else {
            // page is advanced before loading, and WalletLoadThread steps it back on failure; code
            // 60 makes the result append.
            activity.page++;
            activity.findViewById(R.id.scroll_foot).setVisibility(View.VISIBLE);
            activity.loadPage(60);
        }
    }
}
