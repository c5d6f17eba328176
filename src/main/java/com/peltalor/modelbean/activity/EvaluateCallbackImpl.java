/*
 * On submit, copies ratingBean's time and manner scores into EvaluateActivity's adapter, and does
 * nothing while the adapter is null.
 */
package com.peltalor.modelbean.activity;

class EvaluateCallbackImpl implements EvaluateActivity.ScoreCallback {

	final EvaluateActivity activity;

	EvaluateCallbackImpl(EvaluateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSubmit() {
		if (activity.adapter != null) {
			activity.adapter.setRatingScores(activity.ratingBean.getTimeScore(), activity.ratingBean.getMannerScore());
		}
	}
}
