/*
 * UI-thread step after UpdateProfileThread2 that closes the loading dialog and then acts on the
 * reply's success code.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class UpdateProfileUiTask implements Runnable {

	final UpdateProfileThread2 owner;
	final ResultBean result;

	UpdateProfileUiTask(UpdateProfileThread2 owner, ResultBean result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		if (owner.activity.loadingDialog.isShowing()) {
			owner.activity.loadingDialog.dismiss();
		}

		// A null result shows only the connect_timeout toast.
		if (result == null) {
			Toast.makeText(owner.activity, owner.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
		} else {
			switch (result.getSuccess()) {
			case 1:
				owner.activity.setResult(Activity.RESULT_OK);
				owner.activity.finish();
				// Returning here skips the message toast, whereas code 2 and other codes reach the
				// toast below.
				return;
			// Code 2 clears the saved user and opens LoginActivity before the message is shown.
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
