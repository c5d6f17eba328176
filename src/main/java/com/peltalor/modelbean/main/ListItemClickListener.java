/*
 * Opens the detail of a tapped marker in the cluster list, passing the marker id as the intent
 * action. It opens a model profile in isFmMode and a work detail otherwise. The panel is then
 * hidden at once, not through the hide animation.
 */
package com.peltalor.modelbean.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.bean.CustomMark;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final MapFragment fragment;

	ListItemClickListener(MapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CustomMark marker = fragment.clusterAdapter.getMarkAt(position);
		Intent it;

		if (fragment.isFmMode) {
			it = new Intent(fragment.getActivity(), ModelInfoActivity.class);
		} else {
			it = new Intent(fragment.getActivity(), WorkDetailActivity.class);
		}
		it.setAction(marker.id);
		fragment.startActivity(it);

		// hide panel
		fragment.clusterView.setVisibility(View.GONE);
	}
}
