/*
 * Shows upload progress in percentText. The message's what field carries the percent, so 42
 * becomes "42%".
 */
package com.peltalor.modelbean.activity;

import android.os.Handler;
import android.os.Message;

class RecordVideoProgressHandler extends Handler {
    final RecordVideoActivity activity;

    RecordVideoProgressHandler(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.percentText.setText(msg.what + "%");
    }
}
