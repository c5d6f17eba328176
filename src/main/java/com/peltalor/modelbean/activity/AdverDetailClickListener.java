/*
 * Handles clicks in AdverDetailActivity's vote dialog: cancel dismisses the dialog, and the vote
 * button submits a vote through the activity only after the login check passes.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;

class AdverDetailClickListener implements View.OnClickListener {
    final AdverDetailActivity activity;

    AdverDetailClickListener(AdverDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vote_dialog_cancel:
                activity.voteDialog.dismiss();
                break;
            case R.id.vote_dialog_btn:
                // Fills the activity's app field on first use so the login check below is handed
                // the application object rather than null.
                if (activity.app == null) {
                    activity.app = (ModelBeanApplication) activity.getApplication();
                }
                if (com.peltalor.modelbean.util.AppUtils.checkLoginOrRedirect(activity.app, activity)) {
                    activity.submitVote();
                }
                break;
        }
    }
}
