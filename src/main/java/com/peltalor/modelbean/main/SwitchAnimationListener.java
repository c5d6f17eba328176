/*
 * Works with the fragment's role-switch animation: while it runs, the fragment's switching flag
 * blocks clicks. When it ends, the snapshot background on the parent is removed and the root
 * view's drawing cache is turned off.
 */
package com.peltalor.modelbean.main;

import android.view.View;
import android.view.animation.Animation;

class SwitchAnimationListener implements Animation.AnimationListener {

	final MyselfFragment fragment;

	SwitchAnimationListener(MyselfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		fragment.switching = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.switching = false;
		View parent = (View) fragment.rootView.getParent();
		parent.setBackgroundDrawable(null);
		fragment.rootView.setDrawingCacheEnabled(false);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
