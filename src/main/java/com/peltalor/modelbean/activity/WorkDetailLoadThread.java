/*
 * Loads one work for WorkDetailActivity in the background and picks the API by activity.type. It
 * stores the parsed WorkBean on activity.work and passes any status list and index to
 * WorkDataLoadRunnable on the UI thread. The runnable is posted on every outcome, including a
 * failed request.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.bean.WorkBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

class WorkDetailLoadThread extends Thread {
    final WorkDetailActivity activity;

    WorkDetailLoadThread(WorkDetailActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        ResultBean result;
        ArrayList list = null;
        // -1 and a null list stand for "no status data" when the parser leaves those keys out.
        int index = -1;

        // Type 0 uses work/getWorkForMdl and sets work to null on any failure.
        if (activity.type == 0) {
            result = NetworkUtil.requestApi("work/getWorkForMdl", "wid", activity.action, "token", activity.app.token);
            if (result != null) {
                if (result.getSuccess() == 1) {
                    HashMap<String, Object> params = JsonParser.getInstance().parseWorkWithStatus(result.getData(),
                            activity);
                    activity.work = (WorkBean) params.get("work");
                    if (params.containsKey("status"))
                        list = (ArrayList) params.get("status");
                    if (params.containsKey("index"))
                        index = (Integer) params.get("index");
                } else {
                    activity.work = null;
                }
            } else {
                activity.work = null;
            }
        } else {
            // Other types use work/getWork; on failure activity.work keeps its earlier value.
            result = NetworkUtil.requestApi("work/getWork", "wid", activity.action, "token", activity.app.token);
            if (result != null && result.getSuccess() == 1) {
                HashMap<String, Object> params = JsonParser.getInstance().parseWorkDetail(result.getData(),
                        activity);
                activity.work = (WorkBean) params.get("work");
                if (activity.work != null) {
                    ArrayList<UserBean> appliedModels = activity.work.getApplyModels();
                    ArrayList<UserBean> signedModels = activity.work.getSignedModels();
                    // Missing lists count as zero, so 2 applied and null signed give a model count
                    // of 2.
                    int applyCount = appliedModels == null ? 0 : appliedModels.size();
                    int signedCount = signedModels == null ? 0 : signedModels.size();
                    activity.work.setModelCount(applyCount + signedCount);
                }
                // Stores the work id on the application, or null when no work was parsed.
                activity.app.setPendingPayload(activity.work != null ? activity.work.getId() : null);
                if (params.containsKey("status"))
                    list = (ArrayList) params.get("status");
                if (params.containsKey("index"))
                    index = (Integer) params.get("index");
            }
        }

        activity.runOnUiThread(new WorkDataLoadRunnable(this, result, list, index));
    }
}
