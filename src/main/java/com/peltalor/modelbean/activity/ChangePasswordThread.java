/*
 * Background thread that sends the current and new password, with the app's saved token, to
 * user/changePwd. It then hands the result, which may be null, to ChangePasswordUiTask on the UI
 * thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

class ChangePasswordThread extends Thread {

	final EditActivity activity;
	final String password;
	final String newPassword;

	ChangePasswordThread(EditActivity activity, String password, String newPassword) {
		this.activity = activity;
		this.password = password;
		this.newPassword = newPassword;
	}

	@Override
	public void run() {
		ResultBean result = NetworkUtil.requestApi("user/changePwd", "token", ((ModelBeanApplication) activity.getApplication()).token, "password", password, "newpwd", newPassword);
		activity.runOnUiThread(new ChangePasswordUiTask(this, result));
	}
}
