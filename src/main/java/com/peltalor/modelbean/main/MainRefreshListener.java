package com.peltalor.modelbean.main;

import com.peltalor.modelbean.component.RefreshScrollView;

class MainRefreshListener implements RefreshScrollView.RefreshListener {

	final MainFragment fragment;

	MainRefreshListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		// loaded is true while a load is running, so a second pull only ends the refresh
		// animation.
		if (fragment.loaded) { // stop refresh
			fragment.refreshScrollView.completeRefresh();
		} else {
			fragment.loaded = true;
			fragment.loadData();
		}
	}
}
