/*
 * UI-thread step that hides FeedbackActivity's loading view and finishes the activity.
 * FeedbackSubmitThread posts it only after a success code of 1.
 */
package com.peltalor.modelbean.activity;

class FeedbackFinishTask implements Runnable {

	final FeedbackSubmitThread owner;

	FeedbackFinishTask(FeedbackSubmitThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.showLoading(false);
		owner.activity.finish();
	}
}
