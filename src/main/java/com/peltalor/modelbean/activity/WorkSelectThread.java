/*
 * Background thread that loads the work list for the muid taken from the intent's id extra, using
 * the application's token. A reply with success code 1 is parsed by JsonParser into the list. The
 * result and that possibly null list go to ResultListUpdater on the UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.ArrayList;

class WorkSelectThread extends Thread {
    final WorkSelectActivity activity;

    WorkSelectThread(WorkSelectActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // 请求工作信息
        ResultBean result = NetworkUtil.requestApi("work/worklist", "token", ((ModelBeanApplication) activity.getApplication()).token, "muid", activity.getIntent().getStringExtra("id"));
        // 解析内容
        ArrayList workList = null;
        if (result != null && result.getSuccess() == 1) {
            workList = JsonParser.getInstance().parseWorkListAt(result.getData(), activity, 0);
        }

        // 更新工作信息
        activity.runOnUiThread(new ResultListUpdater(this, result, workList));
    }
};
