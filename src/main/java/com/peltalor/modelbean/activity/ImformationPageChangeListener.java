/*
 * Passes the newly selected tab's index to the activity's ensureLoaded whenever the tab changes.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.component.PagerView;

class ImformationPageChangeListener implements PagerView.TabSelectListener {
	final ImformationMoreActivity activity;
	
	ImformationPageChangeListener(ImformationMoreActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onTabSelected(int position) {
		activity.ensureLoaded(position);
	}

}
