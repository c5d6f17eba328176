/*
 * login checks its input on the caller's thread. A LoginThread then sends user/login and hands the
 * raw result, plus any parsed user, to a LoginResultRunnable, which turns them into exactly one
 * callback. setLoginResultCallback must be called before login, since both the input checks and
 * the runnable call the callback directly. Local storage happens on the worker thread before the
 * result is posted, so onSuccess sees the user already saved.
 */
package com.peltalor.modelbean.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;

/**
 * Account login. The request runs on a worker thread; every callback runs on the UI thread. On
 * success the account, token and user are stored as RegisterThread stores them.
 */
public class LoginManager {

    final Activity activity;
    /**
     * Read when the result arrives, not when login starts, so a callback set mid-request receives
     * that request's outcome.
     */
    LoginResultCallback callback;

    public LoginManager(Activity activity) {
        this.activity = activity;
    }

    public void setLoginResultCallback(LoginResultCallback callback) {
        this.callback = callback;
    }

    /**
     * ctry is the country code in the "00" form. A silent login shows no loading (no onStart).
     */
    public void login(String account, String password, String ctry, boolean silent) {
        // An empty account or password fails at once, before onStart, and sends no request.
        if (account == null || account.length() == 0) {
            callback.onFailure(activity.getString(R.string.register_acc_hint));
            return;
        }
        if (password == null || password.length() == 0) {
            callback.onFailure(activity.getString(R.string.login_pwd_empty));
            return;
        }
        if (!silent) {
            callback.onStart();
        }
        new LoginThread(account, password, ctry).start();
    }

    public interface LoginResultCallback {
        void onStart();

        void onSuccess(UserBean user);

        void onFailure(String msg);

        void onTimeout();
    }

    class LoginThread extends Thread {
        final String account;
        final String password;
        final String ctry;

        LoginThread(String account, String password, String ctry) {
            this.account = account;
            this.password = password;
            this.ctry = ctry;
        }

        @Override
        public void run() {
            ResultBean result = NetworkUtil.requestApi("user/login", "account", account,
                    "password", password, "ctry", ctry);
            UserBean user = null;
            // Data index 0 holds the user JSON and index 1 the token, as for user/register.
            if (result != null && result.getSuccess() == 1) {
                JsonParser jsonParser = JsonParser.getInstance();
                String data = jsonParser.parseArrayItem(result.getData(), 0);
                user = jsonParser.parseUserInfo(data);
                // Storage runs only when the user JSON parses; otherwise user stays null and the
                // runnable reports a failure even though the server answered success.
                if (user != null) {
                    ModelBeanApplication app = (ModelBeanApplication) activity.getApplication();
                    SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getString(R.string.app_name), 0).edit();
                    editor.putString("account", account);
                    String token = jsonParser.parseArrayItem(result.getData(), 1);
                    editor.putString("token", token);
                    app.token = token;
                    app.saveUser(user, data);
                    // commit writes synchronously on this worker thread, finishing before the
                    // result is posted.
                    editor.commit();
                }
            }
            activity.runOnUiThread(new LoginResultRunnable(result, user));
        }
    }

    class LoginResultRunnable implements Runnable {
        final ResultBean result;
        final UserBean user;

        LoginResultRunnable(ResultBean result, UserBean user) {
            this.result = result;
            this.user = user;
        }

        @Override
        public void run() {
            // A null result means no answer and gives onTimeout. A success other than 1, or a
            // success whose user did not parse, gives onFailure with the server's message. Only
            // success 1 with a user gives onSuccess.
            if (result == null) {
                callback.onTimeout();
            } else if (result.getSuccess() != 1 || user == null) {
                callback.onFailure(result.getMessage());
            } else {
                callback.onSuccess(user);
            }
        }
    }
}
