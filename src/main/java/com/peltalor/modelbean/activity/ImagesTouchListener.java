/*
 * Toggles the top and bottom bars of ImagesActivity on each tap of the image. It creates the bars
 * and the four animations lazily on first use. The bottom bar's visibility alone decides whether
 * both bars are shown or hidden.
 */
package com.peltalor.modelbean.activity;

import android.view.MotionEvent;
import android.view.View;

import com.peltalor.modelbean.component.TouchImageView;

class ImagesTouchListener implements TouchImageView.OnTapListener {
	final ImagesActivity activity;
	
	ImagesTouchListener(ImagesActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onTap(MotionEvent e) {
		if (activity.topBar == null || activity.bottomBar == null) {
			// initBars runs before any visibility check, because the checks below dereference both
			// bars.
			activity.initBars();
		}

		if (activity.topHideAnimation == null
				|| activity.bottomHideAnimation == null
				|| activity.topShowAnimation == null
				|| activity.bottomShowAnimation == null) {
			activity.initAnimations();
		}

		// A bar stays VISIBLE while its hide animation runs and becomes GONE only in the hide
		// listeners, so repeated taps during a hide take this branch again; the animating flags
		// stop the hide from restarting.
		if (activity.bottomBar.getVisibility() == View.VISIBLE) {
			if(!activity.topBarAnimating)
				activity.topBar.startAnimation(activity.topHideAnimation);
			if(!activity.barAnimating)
				activity.bottomBar.startAnimation(activity.bottomHideAnimation);
		} else {
			// Each bar is made VISIBLE before its show animation starts.
			activity.bottomBar.setVisibility(View.VISIBLE);
			activity.bottomBar.startAnimation(activity.bottomShowAnimation);
			activity.topBar.setVisibility(View.VISIBLE);
			activity.topBar.startAnimation(activity.topShowAnimation);
		}
	}

}
