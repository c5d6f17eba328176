/*
 * Marks ModifyPriceActivity as animating while an animation runs, and when it ends clears the flag
 * and hides animView.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.view.animation.Animation;

class ModifyPriceAnimationListener implements Animation.AnimationListener {
    final ModifyPriceActivity activity;

    ModifyPriceAnimationListener(ModifyPriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation arg0) {
        activity.animating = true;
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        activity.animating = false;
        // GONE rather than INVISIBLE, so the view also gives up its layout space.
        activity.animView.setVisibility(View.GONE);
    }
}
