/*
 * Fetches one page of messages from my/message with the stored token and the activity's pageSize,
 * and parses them into MessageBeans. It updates page and loadingMore, and unless the activity is
 * finishing passes the outcome to MyselfMessageResultRunnable on the UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.MessageBean;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.ArrayList;

class MyselfMessageLoadThread extends Thread {
    final MyselfMessageActivity activity;
    final int requestCode;

    MyselfMessageLoadThread(MyselfMessageActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        ResultBean result = NetworkUtil.requestApi("my/message",
                "token", ((ModelBeanApplication) activity.getApplication()).token,
                "page", activity.page,
                "limit", activity.pageSize);
        ArrayList<MessageBean> list = null;
        if (result != null && result.getSuccess() == 1) {
            list = JsonParser.getInstance().parseMessages(result.getData());
        } else {
            // Every failure, whatever the request code, steps page back; for example, a failed
            // page 2 returns it to 1, so the next attempt repeats that page.
            activity.page--;
        }

        // Load-more stays on only when the page holds exactly pageSize messages; for example, with
        // pageSize 10, a page of 7 ends it.
        if (list == null || list.size() != activity.pageSize) {
            activity.loadingMore = false;
        } else {
            activity.loadingMore = true;
        }
        if (activity.isFinishing()) {
            if (list != null) list.clear();
        } else {
            activity.runOnUiThread(new MyselfMessageResultRunnable(this, result, list));
        }
    }
}
