/*
 * Timer task that moves each tick onto the UI thread, where CountdownTickRunnable can change
 * views.
 */
package com.peltalor.modelbean.activity;

import java.util.TimerTask;

class RecordCountdownTask extends TimerTask {
    final RecordVideoActivity activity;

    RecordCountdownTask(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new CountdownTickRunnable(this));
    }
}
