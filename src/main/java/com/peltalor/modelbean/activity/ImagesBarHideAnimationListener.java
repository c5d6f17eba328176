/*
 * Tracks a hide animation for ImagesActivity. barAnimating is true while the animation runs, and
 * the bottom bar becomes GONE only when it ends.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.view.animation.Animation;

class ImagesBarHideAnimationListener implements Animation.AnimationListener {
	final ImagesActivity activity;
	
	ImagesBarHideAnimationListener(ImagesActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// ImagesTouchListener reads this flag so that a second tap does not restart a hide that is
		// already running.
		activity.barAnimating = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.barAnimating = false;
		// The bar stays VISIBLE during the animation so that it can be seen; it is removed only
		// here.
		activity.bottomBar.setVisibility(View.GONE);
	}

}
