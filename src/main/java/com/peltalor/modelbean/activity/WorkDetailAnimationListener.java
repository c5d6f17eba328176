/*
 * Listener for an animation that sets the activity's inviteDialogLocked flag while it runs. When
 * the animation ends, it clears the flag and sets inviteDialogView to GONE.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.view.animation.Animation;

class WorkDetailAnimationListener implements Animation.AnimationListener {
    final WorkDetailActivity activity;

    WorkDetailAnimationListener(WorkDetailActivity activity) {
        super();
        this.activity = activity;
    }

    public void onAnimationStart(Animation animation) {
        activity.inviteDialogLocked = true;
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        activity.inviteDialogLocked = false;
        activity.inviteDialogView.setVisibility(View.GONE);
    }
}
