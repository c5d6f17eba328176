package com.peltalor.modelbean.activity;

import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.util.LoadMoreListener;

class LocationLoadMoreListener implements LoadMoreListener {
	final LocationActivity activity;
	
	LocationLoadMoreListener(LocationActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onLoadMore() {
		// hasMore stays true only after a full page of 10, so each load-more moves the offset by
		// 10 and repeats the same text.
		if (!activity.hasMore) {
			activity.listView.resetLoading();
		} else {
			activity.searchOffset += activity.pageSize;
			activity.findViewById(R.id.scroll_foot)
					.setVisibility(View.VISIBLE);
			activity.searchAddress(60, 
					activity.inputView.getText().toString());
		}
	}

}
