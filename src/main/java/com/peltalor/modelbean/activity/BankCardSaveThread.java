/*
 * Sends a bank card add or edit request off the UI thread and hands the result to
 * BankCardSaveResultRunnable on the UI thread. isEdit picks "my/urBc" or "my/addBc" and, when
 * editing, reads the card id from the activity's "id" extra.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

class BankCardSaveThread extends Thread {
    final EditActivity activity;
    final boolean isEdit;
    final String name, number, bank, phone;
    BankCardSaveThread(EditActivity activity, boolean isEdit, String name, String number, String bank, String phone) {
        this.activity = activity;
        this.isEdit = isEdit;
        this.name = name;
        this.number = number;
        this.bank = bank;
        this.phone = phone;
    }
    @Override
    public void run() {
        String cardId = null;
        if (isEdit) {
            cardId = activity.getIntent().getStringExtra("id");
        }
        // Arguments alternate key and value. In add mode, "bc.cid" and "cardAct" are given null
        // values.
        ResultBean result = NetworkUtil.requestApi(isEdit ? "my/urBc" : "my/addBc", "bc.cname", name, "token", ((ModelBeanApplication)activity.getApplication()).token,
                "bc.cno", number, "bc.bkname", bank, "bc.phoneNo", phone, "bc.cid", cardId, "cardAct", isEdit ? "edit" : null);
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new BankCardSaveResultRunnable(this, result, cardId));
        }
    }
}
