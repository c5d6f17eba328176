/*
 * Background thread that sends the work id and user token to the model-confirmation endpoint. It
 * then passes the possibly null result to ConfirmModelResultRunnable on the UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

class ConfirmModelThread extends Thread {
    final WorkDetailActivity activity;

    ConfirmModelThread(WorkDetailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // 请求确认模特
        ResultBean result = NetworkUtil.requestApi("work/confirmMdl", "wid", activity.work.getId(), "token", activity.app.token);

        // 弹出返回结果
        activity.runOnUiThread(new ConfirmModelResultRunnable(this, result));
    }

};
