/*
 * Runs off the UI thread. It rebuilds the bank name list from resources, fetches the user's cards
 * with the app token, and lets the activity fill in each parsed card. It then hands the result and
 * list to BankCardLoadResultRunnable on the UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取银行卡集合线程
 */
class BankCardLoadThread extends Thread {
    final SelectBankActivity activity;

    BankCardLoadThread(SelectBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A fresh list is made on each run, so repeated loads don't duplicate names.
        activity.bankNames = new ArrayList<>();
        String[] names = activity.getResources().getStringArray(R.array.bank_name);
        // 初始化银行列表
        for (String s : names) {
            activity.bankNames.add(s);
        }
        ResultBean result = NetworkUtil.requestApi("my/cardlist_v21", "token",
                ((ModelBeanApplication) activity.getApplication()).token);
        ArrayList<HashMap<String, Object>> list = null;
        // Parsing happens only for code 1; otherwise list stays null and the runnable decides what
        // to show.
        if (result != null && result.getSuccess() == 1) {
            list = JsonParser.getInstance().parseBankCards(result.getData());
            if (list != null) {
                for (HashMap<String, Object> item : list) {
                    // fillCard runs here, on the worker thread, before the cards reach the UI.
                    activity.fillCard(item);
                }
            }
        }
        activity.runOnUiThread(new BankCardLoadResultRunnable(this, result, list));
    }
}
