/*
 * Fetches the card list with type "ali" in the background. On success value 1 it passes the data
 * to JsonParser.parseBankCards, then posts WithdrawNavigateRunnable.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

class CardListLoadThread extends Thread {
    final EditActivity activity;
    final String name, number;

    CardListLoadThread(EditActivity activity, String name, String number) {
        this.activity = activity;
        this.name = name;
        this.number = number;
    }

    @Override
    public void run() {
        ResultBean result = NetworkUtil.requestApi("my/cardlist_v21", "token", ((ModelBeanApplication) activity.getApplication()).token, "type", "ali");
        if (result != null && result.getSuccess() == 1) {
            JsonParser.getInstance().parseBankCards(result.getData());
        }
        // Posted whether or not the request succeeded; the runnable checks ModelBeanApplication
        // fields itself before navigating.
        activity.runOnUiThread(new WithdrawNavigateRunnable(this));
    }
}
