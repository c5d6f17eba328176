/*
 * Runnable that sends the feedback text and contact to my/feedBack from whatever thread runs it,
 * then queues UI-thread tasks on the activity. On code 1, FeedbackFinishTask is queued before
 * FeedbackResultTask, so both run in that order.
 */
package com.peltalor.modelbean.activity;

import android.text.TextUtils;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.NetworkUtil;

class FeedbackSubmitThread implements Runnable {

	final FeedbackActivity activity;
	final String feedback;
	final String contact;

	FeedbackSubmitThread(FeedbackActivity activity, String feedback, String contact) {
		this.activity = activity;
		this.feedback = feedback;
		this.contact = contact;
	}

	@Override
	public void run() {
		UserBean user = ModelBeanApplication.instance.getUserBean();
		// uid is sent as an empty string when no user is stored, and contact is sent the same way
		// when it is null or empty.
		ResultBean result =
				NetworkUtil.requestApi("my/feedBack", "uid", user == null ? "" : user.getId(), "feedBack", feedback, "contact", TextUtils.isEmpty(contact) ? "" : contact);
		if (result != null && result.getSuccess() == 1) {
			activity.runOnUiThread(new FeedbackFinishTask(this));
		}

		activity.runOnUiThread(new FeedbackResultTask(this, result));
	}

}
