/*
 * Runs the UI-thread step of the payment flow that PayOrderThread started. It hides the loading
 * dialog, then shows the timeout text for a null result. On success it opens ModifyPriceActivity
 * with request code 5 and the parsed PayBean's order details, or only shows the server message
 * when no PayBean was parsed. Other codes show the message, and code 2 first clears the stored
 * user and opens login.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.PayBean;
import com.peltalor.modelbean.bean.ResultBean;

class PayOrderResultRunnable implements Runnable {
    final PayOrderThread owner;
    final ResultBean result;
    final PayBean payBean;

    PayOrderResultRunnable(PayOrderThread owner, ResultBean result, PayBean payBean) {
        super();
        this.owner = owner;
        this.result = result;
        this.payBean = payBean;
    }

    public void run() {
        if (owner.activity.loadingDialog.isShowing()) {
            owner.activity.loadingDialog.dismiss();
        }
        if (result == null) {
            Toast.makeText(owner.activity, owner.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        } else if (result.getSuccess() == 1) {
            if (payBean == null) {
                Toast.makeText(owner.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(owner.activity, ModifyPriceActivity.class);
                intent.putExtra("model", owner.activity.work.getSignedModels());
                intent.putExtra("oid", payBean.getOid());
                intent.putExtra("prepay", payBean.getPrepay());
                intent.putExtra("price", payBean.getPrice());
                intent.putExtra("totalPrice", payBean.getTotalPrice());
                // The unit text joins a fixed prefix character, the start price, " X " and the
                // quantity; a start price of 200 and quantity 3 give the prefix followed by "200 X
                // 3".
                intent.putExtra("priceUnit", "\uffe5" + owner.activity.work.getPriceFrom() + " X " + owner.activity.work.getQuantity());
                // Any type other than 3, such as the 1 that PayOrderThread maps to the advance
                // order, sets preparePay to true.
                if (owner.type == 3) {
                    // 结款
                    intent.putExtra("preparePay", false);
                } else {
                    intent.putExtra("preparePay", true);
                }
                owner.activity.startActivityForResult(intent, 5);
            }
        } else {
            if (result.getSuccess() == 2) {// 需要重新登录
                owner.activity.app.saveUser(null, null);
                Intent intent = new Intent(owner.activity, LoginActivity.class);
                owner.activity.startActivity(intent);
            }
            Toast.makeText(owner.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
;
