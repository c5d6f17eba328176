/*
 * UI-thread end of WorkDetailLoadThread's detail load. It removes the loading view, then binds the
 * parsed list and position into the detail page on success. It shows the timeout text for a null
 * result and the server message for any other code.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

import java.util.ArrayList;

class WorkDataLoadRunnable implements Runnable {
    final WorkDetailLoadThread owner;
    final ResultBean result;
    final ArrayList list;
    final int position;

    WorkDataLoadRunnable(WorkDetailLoadThread owner, ResultBean result, ArrayList list, int position) {
        super();
        this.owner = owner;
        this.result = result;
        this.list = list;
        this.position = position;
    }

    public void run() {
        View loadingView = owner.activity.findViewById(R.id.loading);
        // Removing the view from its parent, not just hiding it, means a later findViewById
        // returns null, so a second run skips this block.
        if (loadingView != null) {// 可能已被关闭
            loadingView.setVisibility(View.GONE);
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        // 处理返回信息
        if (result == null) {
            Toast.makeText(owner.activity, owner.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        } else if (result.getSuccess() == 1) {
            // A reply whose work could not be read binds nothing.
            if (owner.activity.work != null) {
                owner.activity.bindDetail(list, position);
            }
        } else {
            if (result.getSuccess() == 2) {// 需要重新登录
                // Login is started with request code 2, so its outcome comes back to this
                // activity's onActivityResult; the message toast below shows whatever the type.
                if (owner.activity.type != 0) {
                    // type为0时不跳转登录
                    owner.activity.app.saveUser(null, null);
                    Intent intent = new Intent(owner.activity, LoginActivity.class);
                    owner.activity.startActivityForResult(intent, 2);
                }
            }
            Toast.makeText(owner.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
};
