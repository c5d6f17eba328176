/*
 * Runs one API request, named by the action string, on a background thread. It then hands the
 * result, which may be null, to an ApiResultUpdater that runs on the activity's UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

class ApiCallThread extends Thread {
    final AuthSkillActivity activity;
    final String action;

    ApiCallThread(AuthSkillActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        ResultBean result = NetworkUtil.requestApi(action);
        activity.runOnUiThread(new ApiResultUpdater(this, result));
    }
}
