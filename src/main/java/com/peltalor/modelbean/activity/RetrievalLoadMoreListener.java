/*
 * Handles a load-more request from the retrieval list. When the activity says more pages may
 * exist, it advances pageIndex, shows the footer and repeats the current search with code 60.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.util.LoadMoreListener;

class RetrievalLoadMoreListener implements LoadMoreListener {
    final RetrievalActivity activity;

    RetrievalLoadMoreListener(RetrievalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // loading false means the last page came back short, so the list's loading state is just
        // reset.
        if (!activity.loading) {
            activity.listView.resetLoading();
        } else {
            // pageIndex is advanced before the search; the search threads step it back if the
            // request fails.
            activity.pageIndex++;
            activity.findViewById(R.id.scroll_foot).setVisibility(View.VISIBLE);
            // People (and fm keyword) searches page through searchPeople, work keyword searches
            // through searchKeyword.
            if (activity.fmMode || activity.peopleSearch)
                activity.searchPeople(60, activity.searchInput.getText()
                        .toString().trim());
            else
                activity.searchKeyword(60, activity.searchInput.getText()
                        .toString().trim());
        }
    }
}
