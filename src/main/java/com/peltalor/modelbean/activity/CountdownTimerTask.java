/*
 * Timer tick that reposts each countdown step to the UI thread, because Timer runs its tasks on
 * its own thread.
 */
package com.peltalor.modelbean.activity;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {

	final SendSmsCodeUiTask owner;

	CountdownTimerTask(SendSmsCodeUiTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// owner.owner.activity is the FindPasswordActivity, reached through SendSmsCodeUiTask and
		// then SendSmsCodeThread.
		owner.owner.activity.runOnUiThread(new CountdownUiTask(this));
	}
}
