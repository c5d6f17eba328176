/*
 * Handles pull-to-refresh on the news tab. It restarts loading from page 0 unless a refresh is
 * already in progress.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.component.RefreshScrollView;

class ImformationBottomRefreshListener implements RefreshScrollView.RefreshListener {
	final ImformationMoreActivity activity;
	
	ImformationBottomRefreshListener(ImformationMoreActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		if(activity.newsRefreshing){
			// A second pull during a refresh only ends the pull indicator and does not start
			// another request.
			activity.newsScroll.completeRefresh();
		} else {
			// A pending load-more is cancelled, so the refresh result replaces the list instead of
			// competing with an append.
			if(activity.newsLoadingMore){
				activity.newsLoadingMore = false;
				activity.newsList.resetLoading();
			}
			
			activity.newsPage = 0;
			activity.newsRefreshing = true;
			// 59: pull-to-refresh
			activity.loadNews(59);
		}
	}

}
