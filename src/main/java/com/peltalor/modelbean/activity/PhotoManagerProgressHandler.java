/*
 * Shows upload progress in percentText: the message's what field is the percentage, so a what of
 * 45 displays "45%".
 */
package com.peltalor.modelbean.activity;

import android.os.Handler;
import android.os.Message;

class PhotoManagerProgressHandler extends Handler {
    final PhotoManagerActivity activity;

    PhotoManagerProgressHandler(PhotoManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.percentText.setText(msg.what + "%");
    }
}
