/*
 * Turns payment messages into feedback for ModifyPriceActivity. A what of 1 carries a pay result
 * string that PayResult parses; a what of 2 carries an error text shown after the pay_result_
 * string.
 */
package com.peltalor.modelbean.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.PayResult;

class ModifyPriceResultHandler extends Handler {
    final ModifyPriceActivity activity;

    ModifyPriceResultHandler(ModifyPriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // Status "9000" reports success through onPayResult(true), and "8000" only shows
                // the pay_result_check toast without a result. Any other status, including null
                // since TextUtils.equals accepts null, reports failure.
                if (TextUtils.equals(resultStatus, "9000")) {
                    activity.onPayResult(true);
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(activity,
                                activity.getString(R.string.pay_result_check),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        activity.onPayResult(false);
                    }
                }
                break;
            case 2:
                Toast.makeText(activity,
                        activity.getString(R.string.pay_result_) + msg.obj,
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
