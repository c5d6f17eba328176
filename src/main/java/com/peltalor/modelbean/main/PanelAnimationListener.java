package com.peltalor.modelbean.main;

import android.view.View;
import android.view.animation.Animation;

/**
 * panelHiding is true for the duration of the panel animation. At the end the adapter is dropped,
 * the flag cleared and the panel hidden.
 */
class PanelAnimationListener implements Animation.AnimationListener {
	final MapFragment fragment;

	PanelAnimationListener(MapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		fragment.panelHiding = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.clusterList.setAdapter(null);
		fragment.panelHiding = false;
		fragment.clusterView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
