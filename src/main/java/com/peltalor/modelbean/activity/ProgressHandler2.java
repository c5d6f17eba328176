/*
 * Handler that writes msg.what into AuthSkillActivity's percentText as a percentage, so 42 becomes
 * "42%".
 */
package com.peltalor.modelbean.activity;

import android.os.Handler;
import android.os.Message;

class ProgressHandler2 extends Handler {
    final AuthSkillActivity activity;

    ProgressHandler2(AuthSkillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.percentText.setText(msg.what + "%");
    }
}
