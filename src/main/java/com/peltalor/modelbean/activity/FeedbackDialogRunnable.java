/*
 * Builds and shows the feedback prompt on the main activity. The prompt is wired to
 * FeedbackDialogListener, which either opens the feedback screen or just closes it.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.component.TipDialog2;

class FeedbackDialogRunnable implements Runnable {

    final MainActivity activity;

    FeedbackDialogRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TipDialog2 dialog = new TipDialog2(activity);
        // The listener holds the dialog itself so that either button can dismiss it.
        dialog.setListener(new FeedbackDialogListener(this, dialog));
        dialog.centerSummary();
        dialog.setTitleText(activity.getString(R.string.feedback_dialog_title));
        dialog.setCancelText(activity.getString(R.string.feedback_dialog_reject));
        dialog.setConfirmText(activity.getString(R.string.feedback_dialog_go_feedback));
        dialog.setSummaryText(activity.getString(R.string.feedback_dialog_tipcontent));
        dialog.show();
        // This is set after show() and only stops taps outside the dialog from closing it; the
        // buttons still close it.
        dialog.setCanceledOnTouchOutside(false);
    }

}
