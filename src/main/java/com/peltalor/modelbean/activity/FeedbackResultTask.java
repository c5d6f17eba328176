/*
 * UI-thread step that reports the feedback reply. It hides the loading view, then toasts
 * connect_timeout for a null result or the server message otherwise.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class FeedbackResultTask implements Runnable {

	final FeedbackSubmitThread owner;
	final ResultBean result;

	FeedbackResultTask(FeedbackSubmitThread owner, ResultBean result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		owner.activity.showLoading(false);

		if (result == null) {
			Toast.makeText(owner.activity, owner.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(owner.activity, result.getMessage(), Toast.LENGTH_SHORT).show();

			// The message is toasted before acting, so it still shows when code 1 finishes the
			// activity or when code 2 clears the saved user and opens LoginActivity.
			switch (result.getSuccess()) {
			case 1:
				owner.activity.setResult(Activity.RESULT_OK);
				owner.activity.finish();
				break;
			case 2:
				((ModelBeanApplication) owner.activity.getApplication()).saveUser(null, null);

				// 重新登录
				Intent intent = new Intent(owner.activity, LoginActivity.class);
				owner.activity.startActivity(intent);
				break;
			}
		}
	}

}
