/*
 * Tracks the fade of ModelInfoActivity's fail dialog view: failDialogHiding stays true while the
 * animation runs, and at the end the flag clears and the view is removed from layout with GONE.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.view.animation.Animation;

class ModelInfoFadeListener implements Animation.AnimationListener {
    final ModelInfoActivity activity;

    ModelInfoFadeListener(ModelInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation pAnim) {
        activity.failDialogHiding = true;
    }

    @Override
    public void onAnimationRepeat(Animation pAnim) {
    }

    @Override
    public void onAnimationEnd(Animation pAnim) {
        activity.failDialogHiding = false;
        activity.failDialogView.setVisibility(View.GONE);
    }
}
