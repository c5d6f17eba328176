/*
 * Animation listener that keeps EditActivity.isAnimating true while the panel animation runs and
 * hides the panel when it ends.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.view.animation.Animation;

class PanelAnimationListener implements Animation.AnimationListener {

	final EditActivity activity;

	PanelAnimationListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.isAnimating = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.isAnimating = false;
		// toolContent's tag must hold a View, and that view is hidden together with toolContent.
		activity.toolContent.setVisibility(View.GONE);
		((View) activity.toolContent.getTag()).setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
