/*
 * Background thread for the payment flow: type 1 requests the advance order and any other type the
 * settlement order, both for the work id held in the intent action. Only a reply with success code
 * 1 is parsed into a PayBean. The result and that possibly null PayBean go to
 * PayOrderResultRunnable on the UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.PayBean;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

class PayOrderThread extends Thread {
    final WorkDetailActivity activity;
    final int type;

    PayOrderThread(WorkDetailActivity activity, int type) {
        super();
        this.activity = activity;
        this.type = type;
    }

    public void run() {
        // 支付流程，请求订单信息并弹出
        ResultBean result = NetworkUtil.requestApi((type == 1 ? "work/getAdvOrder" : "work/getSettleOrder"), "wid", activity.getIntent().getAction(), "token", activity.app.token);
        PayBean payBean = null;
        if (result != null && result.getSuccess() == 1) {
            payBean = JsonParser.getInstance().parsePayInfo(result.getData());
        }
        activity.runOnUiThread(new PayOrderResultRunnable(this, result, payBean));
    }

};
