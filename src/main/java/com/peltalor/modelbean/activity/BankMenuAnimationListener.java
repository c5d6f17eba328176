/*
 * Ties a menu hide animation to SelectBankActivity's state through its toolbarHiding flag and its
 * toolContent and btnContent panels.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Tracks a menu animation. toolbarHiding stays true only while the animation runs.
 */
class BankMenuAnimationListener implements Animation.AnimationListener {
    final SelectBankActivity activity;

    BankMenuAnimationListener(SelectBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.toolbarHiding = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Both panels are hidden only at the end, so they stay visible while the animation plays
        // out.
        activity.toolbarHiding = false;
        activity.toolContent.setVisibility(View.GONE);
        activity.btnContent.setVisibility(View.GONE);
    }
}
