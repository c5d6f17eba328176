/*
 * Timer task that posts one countdown step to RegisterActivity's UI thread on each firing.
 */
package com.peltalor.modelbean.activity;

import java.util.TimerTask;

class SmsCountdownTask extends TimerTask {
    final SmsCodeResultRunnable callerRunnable;

    SmsCountdownTask(SmsCodeResultRunnable runnable) {
        callerRunnable = runnable;
    }

    @Override
    public void run() {
        callerRunnable.thread.activity.runOnUiThread(new SmsCountdownTickRunnable(this));
    }
}
