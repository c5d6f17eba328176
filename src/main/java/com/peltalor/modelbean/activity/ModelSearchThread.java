/*
 * Runs one member or work name search for RetrievalActivity in the background. It picks the API
 * from the activity's mode flags and posts the parsed users to ModelSearchResultRunnable unless
 * the activity is finishing. Along the way it reads and updates the activity's pageIndex and
 * loading fields.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.ArrayList;

/**
 * 加载包含关键字成员数据线程
 */
class ModelSearchThread extends Thread {
    final RetrievalActivity activity;
    final String keyword;
    final int page;

    ModelSearchThread(RetrievalActivity activity, String keyword, int page) {
        this.activity = activity;
        this.keyword = keyword;
        this.page = page;
    }

    @Override
    public void run() {
        String api;
        int type;
        // fmMode with peopleSearch gives type 0 and model/name. fmMode alone gives type 1 and
        // model/searchSks. Without fmMode it is type 2 and work/name.
        if (activity.fmMode) {
            if (activity.peopleSearch) {
                type = 0;
                api = "model/name";
            } else {
                type = 1;
                api = "model/searchSks";
            }
        } else {
            type = 2;
            api = "work/name";
        }

        ResultBean result = NetworkUtil.requestApi(api, "name", keyword, "page", activity.pageIndex, "limit", activity.pageSize,
                "token", ((ModelBeanApplication) activity.getApplication()).token);
        ArrayList<UserBean> list = null;
        if (result != null && result.getSuccess() == 1) {
            list = JsonParser.getInstance().parseSearchUsers(result.getData());
        } else {
            // Steps pageIndex back after a failed request, undoing the increment
            // RetrievalLoadMoreListener makes before paging.
            activity.pageIndex--;
        }
        // A full page hints at more data. With pageSize 20, a list of 20 users sets loading true,
        // while 7 users or a failed request set it false and stop paging.
        if (list != null && list.size() == activity.pageSize)
            activity.loading = true;
        else
            activity.loading = false;
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new ModelSearchResultRunnable(this, result, list, type));
        }
    }
}
