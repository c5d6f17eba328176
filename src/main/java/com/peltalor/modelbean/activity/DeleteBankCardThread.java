/*
 * Sends a delete request for the activity's selected card in the background and posts the outcome
 * to DeleteBankCardResultRunnable.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

/**
 * 删除银行卡线程
 */
class DeleteBankCardThread extends Thread {
    final SelectBankActivity activity;

    DeleteBankCardThread(SelectBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The card is named by the id entry of selectedCard, sent as bc.cid, with cardAct set to
        // del.
        ResultBean result = NetworkUtil.requestApi("my/urBc", "token", ((ModelBeanApplication) activity
                .getApplication()).token, "cardAct", "del", "bc.cid", activity.selectedCard.get("id"));
        activity.runOnUiThread(new DeleteBankCardResultRunnable(this, result));
    }
}
