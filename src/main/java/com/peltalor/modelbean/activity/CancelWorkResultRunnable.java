/*
 * Reports the outcome of CancelWorkThread's cancel request on the UI thread. It hides the loading
 * dialog, then shows the timeout text when the result is null and the server message otherwise. It
 * then acts on the success code: 1 closes the work detail page, 2 clears the stored user and opens
 * the login screen, and other codes do nothing more.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class CancelWorkResultRunnable implements Runnable {
    final CancelWorkThread owner;
    final ResultBean result;

    CancelWorkResultRunnable(CancelWorkThread owner, ResultBean result) {
        this.owner = owner;
        this.result = result;
    }

    public void run() {
        if (owner.activity.loadingDialog.isShowing()) {
            owner.activity.loadingDialog.dismiss();
        }
        if (result == null) {
            Toast.makeText(owner.activity, owner.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(owner.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
            switch (result.getSuccess()) {
                case 1: {
                    // 直接关闭页面
                    owner.activity.finish();
                }
                break;
                // Code 2 then runs into the empty default branch, which has no further effect.
                case 2: {
                    // 登出后重新登录
                    owner.activity.app.saveUser(null, null);
                    Intent intent = new Intent(owner.activity, LoginActivity.class);
                    owner.activity.startActivity(intent);
                }
                default:
                    break;
            }
        }
    }
};
