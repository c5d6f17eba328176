/*
 * Runs a work keyword search for RetrievalActivity in the background with the current pageIndex
 * and pageSize. It posts the parsed works to WorkSearchResultRunnable unless the activity is
 * finishing.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.WorkBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.ArrayList;

/**
 * 加载包含关键字成品或招聘数据线程
 */
class WorkSearchThread extends Thread {
    final RetrievalActivity activity;
    final String keyword;
    final int page;

    WorkSearchThread(RetrievalActivity activity, String keyword, int page) {
        this.activity = activity;
        this.keyword = keyword;
        this.page = page;
    }

    @Override
    public void run() {
        ResultBean result = NetworkUtil.requestApi("work/searchWk", "name", keyword, "page", activity.pageIndex, "limit"
                , activity.pageSize, "token", ((ModelBeanApplication) activity.getApplication()).token);
        ArrayList<WorkBean> list = null;
        if (result != null && result.getSuccess() == 1) {
            list = JsonParser.getInstance().parseWorkListAt(result.getData(), activity, 1);
        } else {
            // Steps pageIndex back after a failed request, so the next load-more asks for the same
            // page again.
            activity.pageIndex--;
        }
        // Only a full page leaves paging on; a short, empty or missing list turns it off.
        if (list != null && list.size() == activity.pageSize)
            activity.loading = true;
        else
            activity.loading = false;
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new WorkSearchResultRunnable(this, result, list));
        }
    }
}
