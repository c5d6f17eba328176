/*
 * Handles load-more on the news tab, which is page index 1 of the pager.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.util.LoadMoreListener;

class ImformationBottomLoadMoreListener implements LoadMoreListener {
	final ImformationMoreActivity activity;
	
	ImformationBottomLoadMoreListener(ImformationMoreActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onLoadMore() {
		// A load-more request is ignored while a refresh is running or after the last page, and
		// resetLoading clears the list's loading state.
		if (activity.newsRefreshing || !activity.newsHasMore) {
			activity.newsList.resetLoading();
		} else {
			activity.newsLoadingMore = true;
			// newsPage is increased before loadNews so that the thread requests the next page;
			// NewsLoadThread lowers it again if that request fails.
			activity.newsPage++;
			activity.pages.get(1).findViewById(R.id.scroll_foot)
					.setVisibility(View.VISIBLE);
			// 60: load next page
			activity.loadNews(60);
		}
	}

}
