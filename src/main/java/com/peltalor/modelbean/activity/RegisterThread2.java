/*
 * Background thread that submits one registration entry for the activity's adId. The entry holds
 * the given phone and name and an empty address. The result goes to a RegisterResultUpdater on the
 * UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

class RegisterThread2 extends Thread {
    final AdverDetailActivity activity;
    final String phone;
    final String userName;

    RegisterThread2(AdverDetailActivity activity, String phone, String userName) {
        this.activity = activity;
        this.phone = phone;
        this.userName = userName;
    }

    @Override
    public void run() {
        ResultBean result = NetworkUtil.requestApi("register", "news.id", activity.adId, "news.regModel[0].phone", phone, "news.regModel[0].name", userName, "news.regModel[0].address", "");
        activity.runOnUiThread(new RegisterResultUpdater(this, result));
    }
}
