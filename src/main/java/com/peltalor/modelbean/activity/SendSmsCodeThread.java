/*
 * Background thread that asks user/getSmsCode for a code of type pwd for the given mobile number.
 * It passes the result, which may be null, to SendSmsCodeUiTask on the UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

class SendSmsCodeThread extends Thread {

	final FindPasswordActivity activity;
	final String mobile;

	SendSmsCodeThread(FindPasswordActivity activity, String mobile) {
		this.activity = activity;
		this.mobile = mobile;
	}

	@Override
	public void run() {
		// As in ResetPasswordThread, the + in the country code is sent as 00.
		ResultBean result =
				NetworkUtil.requestApi("user/getSmsCode", "type", "pwd", "mobile", mobile, "ctry", activity.countryPhoneView.getText().toString().replace("+", "00"));

		activity.runOnUiThread(new SendSmsCodeUiTask(this, result));
	}
}
