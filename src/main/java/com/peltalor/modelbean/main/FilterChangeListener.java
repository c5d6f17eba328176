/*
 * Reacts to filter changes on the map screen. A selection hides any open cluster panel and stores
 * the type, index and count in the model or work fields, chosen by isFmMode. It clears that mode's
 * other filters, then reloads the markers. A reset hides the panel and opens the skill picker for
 * a result under request code 4.
 */
package com.peltalor.modelbean.main;

import android.content.Intent;
import android.view.View;

import com.peltalor.modelbean.activity.SkillSelectActivity;
import com.peltalor.modelbean.component.InflaterContent;

class FilterChangeListener implements InflaterContent.SelectionListener {
	final MapFragment fragment;

	FilterChangeListener(MapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSelected(String type, int selectIndex, int selectCount) {
		if (fragment.clusterView != null && fragment.clusterView.getVisibility() == View.VISIBLE) {
			fragment.clusterView.startAnimation(fragment.hideAnim);
		}

		fragment.workType = type;

		if (fragment.isFmMode) {
			// An index below 0 keeps the earlier index, while the count is still replaced.
			if (selectIndex > -1) {
				fragment.modelSelectIndex = selectIndex;
			}
			fragment.modelSelectCount = selectCount;
			// A new choice clears gender and score, and for works also the dates and period, so only
			// the new selection applies.
			fragment.modelGender = null;
			fragment.score = null;
		} else {
			if (selectIndex > -1) {
				fragment.workSelectIndex = selectIndex;
			}
			fragment.workSelectCount = selectCount;
			fragment.workGender = null;
			fragment.createPeriod = null;
			fragment.startDate = null;
			fragment.toDate = null;
		}

		fragment.loadMarkers();
	}

	@Override
	public void onReset() {
		if (fragment.clusterView != null && fragment.clusterView.getVisibility() == View.VISIBLE) {
			fragment.clusterView.startAnimation(fragment.hideAnim);
		}

		Intent it = new Intent(fragment.getActivity(), SkillSelectActivity.class);
		it.putExtra("type", 2);
		fragment.startActivityForResult(it, 4);
	}

}
