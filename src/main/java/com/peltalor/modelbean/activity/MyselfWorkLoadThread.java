/*
 * Fetches one page of the user's items from my/item, filtered by the activity's workType and mode,
 * with the stored token and pageSize. It parses the items through parseWorkListAt with index 0,
 * updates page and loadingMore, and unless the activity is finishing passes the outcome to
 * MyselfWorkResultRunnable on the UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.List;

class MyselfWorkLoadThread extends Thread {
    final MyselfWorkActivity activity;
    final int requestCode;

    MyselfWorkLoadThread(MyselfWorkActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        ResultBean result = NetworkUtil.requestApi("my/item",
                "quType", activity.workType,
                "token", ((ModelBeanApplication) activity.getApplication()).token,
                "page", activity.page,
                "limit", activity.pageSize,
                "action", activity.mode);
        List list = null;
        if (result != null && result.getSuccess() == 1) {
            list = JsonParser.getInstance().parseWorkListAt(result.getData(), activity, 0);
        } else {
            // Every failure, whatever the request code, steps page back; for example, a failed
            // page 4 returns it to 3, so the next attempt repeats that page.
            activity.page--;
        }

        // Load-more stays on only when exactly pageSize items arrive. A short page, or a null
        // list, ends it.
        if (list == null || list.size() != activity.pageSize) {
            activity.loadingMore = false;
        } else {
            activity.loadingMore = true;
        }
        if (activity.isFinishing()) {
            if (list != null) list.clear();
        } else {
            activity.runOnUiThread(new MyselfWorkResultRunnable(this, result, list));
        }
    }
}
