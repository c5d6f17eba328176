package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.component.RefreshScrollView;

class ImformationTopRefreshListener implements RefreshScrollView.RefreshListener {
	final ImformationMoreActivity activity;
	
	ImformationTopRefreshListener(ImformationMoreActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		// A refresh already running just ends this gesture's spinner.
		if(activity.topRefreshing){
			activity.topRefreshView.completeRefresh();
		} else {
			// A new refresh cancels any pending load-more and restarts from page 0.
			if(activity.topLoadingMore){
				activity.topLoadingMore = false;
				activity.topLoadMoreView.finishLoading();
			}
			
			activity.topPage = 0;
			activity.topRefreshing = true;
			// 59: pull-to-refresh
			activity.loadTopPage(59);
		}
	}

}
