/*
 * Handles load-more on the magazine tab, which is page index 0 of the pager.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.util.LoadMoreListener;

class ImformationTopLoadMoreListener implements LoadMoreListener {
	final ImformationMoreActivity activity;
	
	ImformationTopLoadMoreListener(ImformationMoreActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onLoadMore() {
		// A load-more request is ignored during a refresh or after the last page, and resetLoading
		// clears the list's loading state.
		if (activity.magazineRefreshing || !activity.magazineHasMore) {
			activity.magazineList.resetLoading();
		} else {
			activity.magazineLoadingMore = true;
			// magazinePage is increased first so that the thread requests the next page;
			// MagazineLoadThread lowers it again when that request fails.
			activity.magazinePage++;
			activity.pages.get(0).findViewById(R.id.scroll_foot)
					.setVisibility(View.VISIBLE);
			// 60: load next page
			activity.loadMagazine(60);
		}
	}

}
