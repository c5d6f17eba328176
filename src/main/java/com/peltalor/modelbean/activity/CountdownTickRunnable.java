package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.R;

class CountdownTickRunnable implements Runnable {
    final RecordCountdownTask task;

    CountdownTickRunnable(RecordCountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Each tick lowers countdown by one and shows it. At zero the task stops, countdown and its
        // label return to maxDuration, the switch is re-enabled and recording finishes.
        if (task.activity.countdown > 0) {
            task.activity.countdown = task.activity.countdown - 1;
            task.activity.countdownText.setText(task.activity.countdown + " s");
            return;
        }
        task.cancel();
        task.activity.timer = null;
        task.activity.countdown = task.activity.maxDuration;
        task.activity.countdownText.setText(task.activity.countdown + " s");
        task.activity.switchButton.setImageResource(R.drawable.record_switch_nor);
        task.activity.switchButton.setClickable(true);
        task.activity.finishRecording();
    }
}
