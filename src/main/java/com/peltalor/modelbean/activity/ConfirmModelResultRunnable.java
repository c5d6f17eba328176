/*
 * Handles ConfirmModelThread's result on the UI thread. It hides the loading dialog, then shows
 * the timeout text for a null result or the server message otherwise. It then acts on the success
 * code: 1 reloads the work detail through loadWork, 2 clears the stored user and opens login, and
 * other codes stop at the toast.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class ConfirmModelResultRunnable implements Runnable {
    final ConfirmModelThread owner;
    final ResultBean result;

    ConfirmModelResultRunnable(ConfirmModelThread owner, ResultBean result) {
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
                    // 直接重新加载页面
                    owner.activity.loadWork();// 如果失败则不重新加载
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
