/*
 * When the dialog is cancelled, RecordVideoActivity's recording state is reset through
 * resetRecordState.
 */
package com.peltalor.modelbean.activity;

import android.content.DialogInterface;

class RecordVideoCancelListener implements DialogInterface.OnCancelListener {
    final RecordVideoActivity activity;

    RecordVideoCancelListener(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.resetRecordState();
    }
}
