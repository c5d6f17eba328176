package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

/**
 * Sends a deposit request on a background thread and keeps the entered fields for the result
 * screen.
 */
class DepositThread extends Thread {
    final EditActivity activity;
    final String account, alipayName, amount, bankName, phone;

    DepositThread(EditActivity _a, String _ac, String _alipayName, String _amount, String _bn, String _p) {
        activity = _a;
        account = _ac;
        alipayName = _alipayName;
        amount = _amount;
        bankName = _bn;
        phone = _p;
    }

    @Override
    public void run() {
        ResultBean result = NetworkUtil.requestApi("my/deposite", "account", account, "token", ((ModelBeanApplication)activity.getApplication()).token,
                "alipayName", alipayName, "amount", amount, "bkname", bankName, "phone", phone);
        // No result is posted once the activity is finishing, so nothing runs against a closing
        // screen.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new DepositResultRunnable(this, result));
        }
    }
}
