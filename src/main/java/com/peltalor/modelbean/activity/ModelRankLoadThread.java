/*
 * Fetches one page of eight models on its own thread, parses the result into users and sets the
 * activity's loadingMore flag. Unless the activity is finishing, it passes the result and list to
 * ModelRankResultRunnable on the UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.ArrayList;

class ModelRankLoadThread extends Thread {
    final ModelRankActivity activity;
    final int requestCode;

    ModelRankLoadThread(ModelRankActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        ArrayList<UserBean> list = null;
        ResultBean result = NetworkUtil.requestApi("",
                "page", activity.pageIndex, "limit", 8);
        if (result != null && result.getSuccess() == 1) {
            list = JsonParser.getInstance().parseModelList(result.getData());
        } else {
            // Only a failed load-more (code 60) undoes the page advance made by
            // ModelRankLoadMoreListener, so the next load-more asks for the same page.
            if (requestCode == 60) {
                activity.pageIndex--;
            }
        }

        // Only a full page of exactly 8 rows allows another load-more. With 5 rows, or a null
        // list, loadingMore becomes false.
        if (list == null || list.size() != 8) {
            activity.loadingMore = false;
        } else {
            activity.loadingMore = true;
        }

        if (activity.isFinishing()) {
            if (list != null) list.clear();
        } else {
            activity.runOnUiThread(new ModelRankResultRunnable(this, result, list));
        }
    }
}
