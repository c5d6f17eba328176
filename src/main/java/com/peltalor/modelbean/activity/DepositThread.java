/*
 * Sends the deposit request with account, alipayName, amount, bankName and phone on a background
 * thread. It then posts DepositResultRunnable, unless the activity is already finishing. The
 * values are fixed at construction, so later form edits don't change a running request.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

class DepositThread extends Thread {
    final EditActivity activity;
    final String account, alipayName, amount, bankName, phone;

    DepositThread(EditActivity activity, String account, String alipayName, String amount, String bankName, String phone) {
        this.activity = activity;
        this.account = account;
        this.alipayName = alipayName;
        this.amount = amount;
        this.bankName = bankName;
        this.phone = phone;
    }

    @Override
    public void run() {
        ResultBean result = NetworkUtil.requestApi("my/deposite", "account", account, "token", ((ModelBeanApplication)activity.getApplication()).token,
                "alipayName", alipayName, "amount", amount, "bkname", bankName, "phone", phone);
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new DepositResultRunnable(this, result));
        }
    }
}
