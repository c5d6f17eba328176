/*
 * Tracks a panel animation in PhotoManagerActivity. The animating flag is set for the whole run,
 * and at the end toolContent is hidden.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.view.animation.Animation;

class PanelAnimationListener2 implements Animation.AnimationListener {
    final PhotoManagerActivity activity;

    PanelAnimationListener2(PhotoManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.animating = false;
        activity.toolContent.setVisibility(View.GONE);
        // The tag, when present, must be a View, and it is hidden together with the panel.
        if (activity.toolContent.getTag() != null) {
            View view = (View) activity.toolContent.getTag();
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
