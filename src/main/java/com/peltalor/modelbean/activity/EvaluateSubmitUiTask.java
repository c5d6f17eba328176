/*
 * UI-thread step after EvaluateSubmitThread that closes the loading dialog and then acts on the
 * reply's success code.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class EvaluateSubmitUiTask implements Runnable {

	final EvaluateSubmitThread owner;
	final ResultBean result;

	EvaluateSubmitUiTask(EvaluateSubmitThread owner, ResultBean result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		if (owner.activity.loadingDialog.isShowing()) {
			owner.activity.loadingDialog.dismiss();
		}

		// A null result means no reply arrived, and only the connect_timeout toast is shown.
		if (result == null) {
			Toast.makeText(owner.activity, owner.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
		} else {
			// Code 1 returns RESULT_OK and finishes, and code 2 clears the saved user and opens
			// LoginActivity. Other codes change nothing, and the server message is toasted
			// afterwards in all three cases.
			switch (result.getSuccess()) {
			case 1:
				owner.activity.setResult(Activity.RESULT_OK);
				owner.activity.finish();
				break;
			case 2:
				((ModelBeanApplication) owner.activity.getApplication()).saveUser(null, null);

				// 重新登录
				Intent loginIntent = new Intent(owner.activity, LoginActivity.class);
				owner.activity.startActivity(loginIntent);
				break;
			}

			Toast.makeText(owner.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
