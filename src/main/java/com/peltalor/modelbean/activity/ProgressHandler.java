/*
 * Handler that turns each message into percentage text on EditActivity.loadPercent. msg.what
 * carries the number, so 45 shows as 45%, and every value takes the same branch.
 */
package com.peltalor.modelbean.activity;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {

	final EditActivity activity;

	ProgressHandler(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		default:
			activity.loadPercent.setText(msg.what + "%");
			break;
		}
	}

}
