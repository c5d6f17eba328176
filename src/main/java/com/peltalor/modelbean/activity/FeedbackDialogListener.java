/*
 * Handles the two buttons of the feedback prompt that FeedbackDialogRunnable builds. Both buttons
 * close the dialog.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;

import com.peltalor.modelbean.component.TipDialog2;

class FeedbackDialogListener implements TipDialog2.TipClickListener {

    final FeedbackDialogRunnable task;

    final TipDialog2 dialog;

    FeedbackDialogListener(FeedbackDialogRunnable task, TipDialog2 dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }

    @Override
    public void onConfirm() {
        // Confirm opens the feedback screen first and then closes the dialog.
        task.activity.startActivity(new Intent(task.activity, FeedbackActivity.class));
        dialog.dismiss();
    }

}
