/*
 * Tracks the top bar's hide animation for ImagesActivity. topBarAnimating is set while it runs,
 * and the top bar becomes GONE when it ends.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.view.animation.Animation;

class ImagesTopBarHideAnimationListener implements Animation.AnimationListener {
	final ImagesActivity activity;
	
	ImagesTopBarHideAnimationListener(ImagesActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// ImagesTouchListener checks this flag to avoid restarting the top hide while it is in
		// progress.
		activity.topBarAnimating = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.topBarAnimating = false;
		// The top bar is hidden only after the animation finishes, so the slide-out stays visible.
		activity.topBar.setVisibility(View.GONE);
	}

}
