/*
 * Registers an account through the "user/register" endpoint on a background thread. On success it
 * stores the returned user and token in the application and in SharedPreferences, then always
 * posts RegisterResultRunnable to the UI thread.
 */
package com.peltalor.modelbean.activity;

import android.content.SharedPreferences;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

class RegisterThread extends Thread {
    final RegisterActivity activity;
    final String mobile;
    final String name;
    final String headUrl;
    final String smsCode;
    final String password;

    RegisterThread(RegisterActivity activity, String mobile, String name, String headUrl, String smsCode, String password) {
        this.activity = activity;
        this.mobile = mobile;
        this.name = name;
        this.headUrl = headUrl;
        this.smsCode = smsCode;
        this.password = password;
    }

    @Override
    public void run() {
        // The application is cached on the activity the first time it is needed.
        if (activity.app == null) {
            activity.app = (ModelBeanApplication) activity.getApplication();
        }
        // Arguments alternate key and value. The country code has "+" replaced by "00", so "+44"
        // is sent as "0044".
        ResultBean result = NetworkUtil.requestApi("user/register", "mobile", mobile,
                "name", name, "head", headUrl, "smsCode", smsCode, "password", password,
                "action", activity.app.action, "ctry", activity.countryPhoneText.getText().toString().replace("+", "00"));
        // Only code 1 is processed. Data item 0 is the user JSON and item 1 is the token.
        if (!(result == null || result.getSuccess() != 1)) {
            JsonParser jsonParser = JsonParser.getInstance();
            String data = jsonParser.parseArrayItem(result.getData(), 0);
            activity.user = jsonParser.parseUserInfo(data);
            // A null user skips saving, and RegisterResultRunnable will then keep the activity
            // open.
            if (activity.user != null) {
                // Preferences are named after the app_name string and use mode 0. Nothing is saved
                // until commit runs after the token and user are set.
                SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getString(R.string.app_name), 0).edit();
                editor.putString("account", mobile);
                String token = jsonParser.parseArrayItem(result.getData(), 1);
                editor.putString("token", token);
                activity.app.token = token;
                activity.app.saveUser(activity.user, data);
                editor.commit();
            }
        }
        // activity.user is set before this post, so the UI step sees the parsed value.
        activity.runOnUiThread(new RegisterResultRunnable(this, result));
    }
}
