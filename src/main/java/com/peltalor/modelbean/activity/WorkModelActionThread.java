/*
 * Background thread that sends a model action, such as apply, for the current work id as wids[0]
 * together with the user token. It then posts the possibly null result to
 * WorkModelActionResultRunnable on the UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

class WorkModelActionThread extends Thread {
    final WorkDetailActivity activity;
    final String action;

    WorkModelActionThread(WorkDetailActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    // 模特操作（报名等）
    public void run() {
        // 上传报名操作
        ResultBean result = NetworkUtil.requestApi("work/modelAction", "wids[0]", activity.work.getId(), "token", activity.app.token, "status", action);

        // 在主线程中弹出返回结果
        activity.runOnUiThread(new WorkModelActionResultRunnable(this, result));
    }

};
