package com.peltalor.modelbean.main;

import com.peltalor.modelbean.component.RefreshScrollView;

class MainRefreshListener implements RefreshScrollView.RefreshListener {

	final MainFragment fragment;

	MainRefreshListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		// loading is true while a load is running, so a second pull only ends the refresh
		// animation.
		if (fragment.loading) { // stop refresh
			fragment.refreshScrollView.completeRefresh();
		} else {
			fragment.loading = true;
			fragment.loadData();
		}
	}
}
