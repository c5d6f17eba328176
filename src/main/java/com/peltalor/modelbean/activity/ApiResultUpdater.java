/*
 * Applies an ApiCallThread result on the UI thread after closing the loading dialog. A null result
 * gives a timeout toast. Code 1 records the intent action for the stored user and finishes the
 * activity with RESULT_OK. Any other code toasts the server message.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;

import java.util.HashSet;

class ApiResultUpdater implements Runnable {
    final ApiCallThread apiThread;
    final ResultBean result;

    ApiResultUpdater(ApiCallThread apiThread, ResultBean result) {
        this.apiThread = apiThread;
        this.result = result;
    }

    @Override
    public void run() {
        if (apiThread.activity.loadingDialog.isShowing()) {
            apiThread.activity.loadingDialog.dismiss();
        }
        // A null result only shows the generic timeout string, and the activity stays open.
        if (result == null) {
            Toast.makeText(apiThread.activity, apiThread.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        } else {
            if (result.getSuccess() == 1) {
                ModelBeanApplication app = (ModelBeanApplication) apiThread.activity.getApplication();
                UserBean user = app.getUserBean();
                HashSet<String> cks = user.getCkSks();
                // The user may have no set yet, so a new one is created here and then stored back
                // through setCkSks.
                if (cks == null) {
                    cks = new HashSet<String>();
                }
                cks.add(apiThread.activity.getIntent().getAction());
                user.setCkSks(cks);
                // The result Intent reuses the launching intent's action string, the same value
                // just added to the set.
                apiThread.activity.setResult(Activity.RESULT_OK, new Intent(apiThread.activity.getIntent().getAction()));
                apiThread.activity.finish();
            } else {
                Toast.makeText(apiThread.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                // Code 2 also clears the stored user by passing nulls to saveUser and starts
                // LoginActivity, but this activity is not finished.
                if (result.getSuccess() == 2) {
                    ModelBeanApplication app = (ModelBeanApplication) apiThread.activity.getApplication();
                    app.saveUser(null, null);
                    Intent intent = new Intent(apiThread.activity, LoginActivity.class);
                    apiThread.activity.startActivity(intent);
                }
            }
        }
    }
}
