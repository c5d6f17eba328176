/*
 * Background thread that asks the server to cancel the activity's work, sending its id and the
 * user token. It hands the possibly null result to CancelWorkResultRunnable on the UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

class CancelWorkThread extends Thread {
    final WorkDetailActivity activity;

    CancelWorkThread(WorkDetailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // 请求取消工作
        ResultBean result = NetworkUtil.requestApi("work/companyAction", "status", "cancel", "wid", activity.work.getId(), "token", activity.app.token);

        // 弹出返回结果
        activity.runOnUiThread(new CancelWorkResultRunnable(this, result));
    }

};
