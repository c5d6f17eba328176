/*
 * Guards the time picker's animation in InflaterActivity. timePickerLocked is true while the
 * animation runs, and the picker becomes GONE when it ends.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.view.animation.Animation;

class InflaterAnimationListener implements Animation.AnimationListener {
	final InflaterActivity activity;
	
	InflaterAnimationListener(InflaterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		activity.timePickerLocked = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.timePickerLocked = false;
		// The picker stays visible during the animation and is removed only once the animation
		// finishes.
		activity.timePickerView.setVisibility(View.GONE);
	}

}
