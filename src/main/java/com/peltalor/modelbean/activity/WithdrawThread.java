/*
 * Submits a withdrawal request with the form values and the app token in the background, and posts
 * the reply to WithdrawResultRunnable unless the activity is finishing.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

/**
 * 提交提现线程
 */
class WithdrawThread extends Thread {
    final WithdrawActivity activity;
    /**
     * These values are kept on the thread so WithdrawResultRunnable can show the bank, account and
     * amount on the result screen.
     */
    final String account;
    final String alipayName;
    final String amount;
    final String bankName;
    final String phone;

    WithdrawThread(WithdrawActivity activity, String account, String alipayName, String amount, String bankName,
                   String phone) {
        this.activity = activity;
        this.account = account;
        this.alipayName = alipayName;
        this.amount = amount;
        this.bankName = bankName;
        this.phone = phone;
    }

    @Override
    public void run() {
        // bankName is sent under the bkname key.
        ResultBean result = NetworkUtil.requestApi("my/deposite", "account", account, "token", ((ModelBeanApplication)
                activity.getApplication()).token, "alipayName", alipayName, "amount", amount, "bkname", bankName,
                "phone", phone);
        if (!activity.isFinishing())
            activity.runOnUiThread(new WithdrawResultRunnable(this, result));
    }
}
