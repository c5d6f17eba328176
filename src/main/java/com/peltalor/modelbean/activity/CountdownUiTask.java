/*
 * Runs one countdown step on the UI thread for FindPasswordActivity's get-code button, reached
 * through task.owner.owner.
 */
package com.peltalor.modelbean.activity;

import android.graphics.drawable.GradientDrawable;

import com.peltalor.modelbean.R;

class CountdownUiTask implements Runnable {

	final CountdownTimerTask task;

	CountdownUiTask(CountdownTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Starting from 60, the ticks at 0 to 59 s show 59 s down to 0 s, and the tick at 60 s
		// finds 0 and takes the reset branch.
		if (task.owner.owner.activity.countdown > 0) {
			task.owner.owner.activity.countdown--;
			task.owner.owner.activity.getCodeButton.setText(task.owner.owner.activity.countdown + " s");
		} else {
			// Cancelling the task, dropping the Timer reference, and restoring 60, the theme color
			// and clickability leave the button ready for the next request.
			task.cancel();
			task.owner.owner.activity.countdownTimer = null;
			task.owner.owner.activity.countdown = 60;
			task.owner.owner.activity.getCodeButton.setText(R.string.btn_get_now);
			((GradientDrawable) task.owner.owner.activity.getCodeButton.getBackground()).setColor(task.owner.owner.activity.getResources().getColor(R.color.main_theme_color));
			task.owner.owner.activity.getCodeButton.setClickable(true);
		}
	}
}
