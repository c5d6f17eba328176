/*
 * Fetches one page of nine collected items from my/item with quType "col" and the stored token,
 * and parses them as users. It updates page and loadingMore, and unless the activity is finishing
 * passes the outcome to MyselfCollectionResultRunnable on the UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.ArrayList;

class MyselfCollectionLoadThread extends Thread {
    final MyselfCollectionActivity activity;
    final int requestCode;

    MyselfCollectionLoadThread(MyselfCollectionActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        ResultBean result = NetworkUtil.requestApi("my/item",
                "quType", "col",
                "token", ((ModelBeanApplication) activity.getApplication()).token,
                "page", activity.page,
                "limit", 9);
        ArrayList<UserBean> list = null;
        if (result != null && result.getSuccess() == 1) {
            list = JsonParser.getInstance().parseSearchUsers(result.getData());
        } else {
            // Every failure, whatever the request code, steps page back; for example, a failed
            // load of page 3 returns it to 2, so the next attempt repeats that page.
            activity.page--;
        }

        // Exactly 9 rows means more may follow. Fewer rows, or a null list, turns load-more off.
        if (list == null || list.size() != 9) {
            activity.loadingMore = false;
        } else {
            activity.loadingMore = true;
        }
        if (activity.isFinishing()) {
            if (list != null) list.clear();
        } else {
            activity.runOnUiThread(new MyselfCollectionResultRunnable(this, result, list));
        }
    }
}
