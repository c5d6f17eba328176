/*
 * Fetches one page of a publisher's works on a background thread. It parses the works and the
 * user, and sets the activity's loading flag that LoadMoreListener reads. The results go to
 * PersonalWorkResultHandler on the UI thread unless the activity is finishing.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.bean.WorkBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

class PersonalWorkLoader extends Thread {

    final MerchantInfoActivity activity;

    final int page;

    PersonalWorkLoader(MerchantInfoActivity activity, int p) {
        super();
        this.activity = activity;
        this.page = p;
    }

    @Override
    public void run() {
        UserBean user = new UserBean();
        List<WorkBean> list = new ArrayList<WorkBean>();
        // 发起网络请求
        ResultBean result = NetworkUtil.requestApi("model/personal", "pid", activity.action, "token", ((ModelBeanApplication)activity.getApplication()).token, "page", activity.pageIndex, "limit", 9, "search", activity.searchMode ? "Y" : null);
        if (result != null && result.getSuccess() == 1) {
            JsonParser jsonParser = JsonParser.getInstance();
            jsonParser.parseWorksForUser(result.getData(), list, user, activity);
        } else {
            // The page is rolled back so the next load-more asks for the same page again.
            activity.pageIndex--;
        }
        // A full page of 9 means more works may follow. For example, 9 works set loading to true,
        // while 4 works or a failure (empty list) set it to false.
        if (list.size() == 9) {
            activity.loading = true;
        } else {
            activity.loading = false;
        }
        // If the screen is closing, the parsed works are dropped and nothing is posted.
        if (activity.isFinishing()) {
            if (list != null) {
                list.clear();
            }
        } else {
            // 加载完毕，传递数据到UI线程
            activity.runOnUiThread(new PersonalWorkResultHandler(this, result, list, user));
        }
    }

}
