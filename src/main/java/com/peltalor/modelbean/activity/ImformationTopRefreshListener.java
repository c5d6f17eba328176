/*
 * Handles pull-to-refresh on the magazine tab. It restarts from page 0 unless a refresh is already
 * running.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.component.RefreshScrollView;

class ImformationTopRefreshListener implements RefreshScrollView.RefreshListener {
	final ImformationMoreActivity activity;
	
	ImformationTopRefreshListener(ImformationMoreActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		if(activity.magazineRefreshing){
			// A repeated pull during a refresh only closes the pull indicator and does not start
			// another request.
			activity.magazineScroll.completeRefresh();
		} else {
			// A pending load-more is cancelled, so the refreshed list is not also appended to by
			// an older request.
			if(activity.magazineLoadingMore){
				activity.magazineLoadingMore = false;
				activity.magazineList.resetLoading();
			}
			
			activity.magazinePage = 0;
			activity.magazineRefreshing = true;
			// 59: pull-to-refresh
			activity.loadMagazine(59);
		}
	}

}
