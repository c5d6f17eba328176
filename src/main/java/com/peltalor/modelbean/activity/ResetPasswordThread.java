/*
 * Background thread that sends the mobile number, SMS code and new password to user/newPwd. It
 * passes the result, which may be null, to SubmitResultRunnable on the UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

class ResetPasswordThread extends Thread {

	final FindPasswordActivity activity;
	final String mobile;
	final String smsCode;
	final String password;

	ResetPasswordThread(FindPasswordActivity activity, String mobile, String smsCode, String password) {
		this.activity = activity;
		this.mobile = mobile;
		this.smsCode = smsCode;
		this.password = password;
	}

	@Override
	public void run() {
		// The country code view's text has + replaced by 00, so +44 is sent as 0044.
		ResultBean result =
				NetworkUtil.requestApi("user/newPwd", "mobile", mobile, "smsCode", smsCode, "password", password, "ctry", activity.countryPhoneView.getText().toString().replace("+", "00"));
		activity.runOnUiThread(new SubmitResultRunnable(this, result));
	}
}
