/*
 * Adapts LoginManager's callbacks to the login screen. onStart shows the loading indicator, and
 * each of the three outcomes hides it.
 */
package com.peltalor.modelbean.activity;

import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.LoginManager;

// 登录接口回调
class LoginCallback implements LoginManager.LoginResultCallback {

    final LoginActivity activity;

    LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onSuccess(UserBean user) {
        activity.hideLoading();
        // Only a success closes the screen; the user argument is not used here.
        activity.finishWithSuccess();
    }

    @Override
    public void onFailure(String msg) {
        activity.hideLoading();
        // Failures show the message that LoginManager supplies.
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTimeout() {
        activity.hideLoading();
        Toast.makeText(activity, activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
    }

}
