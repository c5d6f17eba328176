package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.component.RefreshScrollView;

class ImformationBottomRefreshListener implements RefreshScrollView.RefreshListener {
	final ImformationMoreActivity activity;
	
	ImformationBottomRefreshListener(ImformationMoreActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		// A refresh already running just ends this gesture's spinner.
		if(activity.bottomRefreshing){
			activity.bottomRefreshView.completeRefresh();
		} else {
			// A new refresh cancels any pending load-more and restarts from page 0.
			if(activity.bottomLoadingMore){
				activity.bottomLoadingMore = false;
				activity.bottomLoadMoreView.finishLoading();
			}
			
			activity.bottomPage = 0;
			activity.bottomRefreshing = true;
			// 59: pull-to-refresh
			activity.loadNewsPage(59);
		}
	}

}
