/*
 * Runs on the UI thread after CompanyActionThread's request. It closes the loading dialog and
 * reacts to the result. Code 1 returns RESULT_OK and closes the screen. Code 2 clears the stored
 * login and opens the login screen. A null result only shows the timeout toast.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class CompanyActionResultHandler implements Runnable {

    final CompanyActionThread task;

    final ResultBean result;

    CompanyActionResultHandler(CompanyActionThread task, ResultBean result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        // 隐藏加载框
        if (task.activity.loadingDialog.isShowing()) {
            task.activity.loadingDialog.dismiss();
        }
        // A null result comes from NetworkUtil when the request gets no usable response.
        if (result == null) {
            Toast.makeText(task.activity, task.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        } else {
            switch (result.getSuccess()) {
                case 1:
                    // 关闭界面，返回上一个界面
                    task.activity.setResult(Activity.RESULT_OK);
                    task.activity.finish();
                    break;
                case 2:
                    // Code 2 clears the stored login before sending the user to sign in again.
                    task.activity.app.saveUser(null, null);
                    Intent intent = new Intent(task.activity, LoginActivity.class);
                    task.activity.startActivity(intent);
                    break;
            }
            // This toast follows every non-null result, so the server message is shown even after
            // the screen starts finishing.
            Toast.makeText(task.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
