/*
 * Fetches one page of balance records for WalletActivity in the background. It fills the
 * activity's params map and updates its page and loading fields, then posts the list to
 * WalletLoadResultRunnable unless the activity is finishing.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.WalletBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.ArrayList;

/**
 * 加载数据线程
 */
class WalletLoadThread extends Thread {
    final WalletActivity activity;
    final int type;

    WalletLoadThread(WalletActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        // Cleared so that values from an earlier page don't linger when the parser refills the
        // map.
        activity.params.clear();
        ResultBean result = NetworkUtil.requestApi("my/item", "quType", "bal", "token", ((ModelBeanApplication)
                activity.getApplication()).token, "page", activity.page, "limit", activity.pageSize);
        ArrayList<WalletBean> list = null;
        if (result != null && result.getSuccess() == 1) {
            list = JsonParser.getInstance().parseWallet(result.getData(), activity.params);
        } else
            activity.page--;
        // loading changes only when a list arrived; a full page of pageSize rows allows another
        // load-more.
        if (list != null) {
            if (list.size() == activity.pageSize)
                activity.loading = true;
            else
                activity.loading = false;
        }
        // A finishing activity gets no UI update, and the parsed list is dropped.
        if (activity.isFinishing()) {
            if (list != null)
                list.clear();
        } else
            activity.runOnUiThread(new WalletLoadResultRunnable(this, result, list));
    }
}
