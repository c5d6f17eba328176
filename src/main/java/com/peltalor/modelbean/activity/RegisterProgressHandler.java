/*
 * Writes the percent carried in each message's what field to loadPercent, for example 7 as "7%".
 */
package com.peltalor.modelbean.activity;

import android.os.Handler;
import android.os.Message;

class RegisterProgressHandler extends Handler  {
    final RegisterActivity activity;

    RegisterProgressHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.loadPercent.setText(msg.what + "%");
    }
}
