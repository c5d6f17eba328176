/*
 * Requests a registration SMS code for a phone number off the UI thread and posts
 * SmsCodeResultRunnable with the result, which may be null.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

class SmsCodeThread extends Thread {
    final RegisterActivity activity;
    final String phone;

    SmsCodeThread(RegisterActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void run() {
        // The "+" in the country code is replaced by "00", as in registration.
        ResultBean result = NetworkUtil.requestApi("user/getSmsCode", "type", "reg", "mobile", phone, "ctry", activity.countryPhoneText.getText().toString().replace("+", "00"));
        activity.runOnUiThread(new SmsCodeResultRunnable(this, result));
    }
}
