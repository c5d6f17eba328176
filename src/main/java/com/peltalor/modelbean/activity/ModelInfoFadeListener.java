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
        activity.failDialogHidden = true;
    }

    @Override
    public void onAnimationRepeat(Animation pAnim) {
    }

    @Override
    public void onAnimationEnd(Animation pAnim) {
        activity.failDialogHidden = false;
        activity.failDialogView.setVisibility(View.GONE);
    }
}
