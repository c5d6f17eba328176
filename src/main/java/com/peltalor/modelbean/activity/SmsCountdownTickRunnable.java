package com.peltalor.modelbean.activity;

import android.graphics.drawable.GradientDrawable;

import com.peltalor.modelbean.R;

/**
 * Counts down RegisterActivity's countdown field one step per timer firing and shows it on the
 * get-code button. At zero it stops the timer and restores the button.
 */
class SmsCountdownTickRunnable implements Runnable {
    final SmsCountdownTask task;

    SmsCountdownTickRunnable(SmsCountdownTask taskAbove) {
        task = taskAbove;
    }

    @Override
    public void run() {
        // Starting from 60, the first tick shows "59 s". The button returns on the tick after "0
        // s" is shown.
        if (task.callerRunnable.thread.activity.countdown > 0) {
            task.callerRunnable.thread.activity.countdown = task.callerRunnable.thread.activity.countdown - 1;
            task.callerRunnable.thread.activity.getCodeButton.setText(task.callerRunnable.thread.activity.countdown + " s");
            return;
        }
        // The timer reference is cleared and countdown is reset to 60 so the next request starts
        // fresh.
        task.cancel();
        task.callerRunnable.thread.activity.timer = null;
        task.callerRunnable.thread.activity.countdown = 60;
        task.callerRunnable.thread.activity.getCodeButton.setText(R.string.btn_get_now);
        ((GradientDrawable) task.callerRunnable.thread.activity.getCodeButton.getBackground()).setColor(task.callerRunnable.thread.activity.getResources().getColor(R.color.main_theme_color));
        task.callerRunnable.thread.activity.getCodeButton.setClickable(true);
    }
}
