/*
 * Handles DepositThread's result on the UI thread. A null result shows connect_timeout, and
 * success value 2 calls saveUser with nulls and opens LoginActivity. Any other value finishes with
 * RESULT_OK and opens WidthdrawResultActivity with the message, bank name, account and amount.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class DepositResultRunnable implements Runnable {
    final DepositThread owner;
    final ResultBean result;

    DepositResultRunnable(DepositThread owner, ResultBean result) {
        this.owner = owner;
        this.result = result;
    }

    public void run() {
        if (owner.activity.loadingDialog.isShowing()) {
            owner.activity.loadingDialog.dismiss();
        }
        if (result == null) {
            Toast.makeText(owner.activity, owner.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        }
        else {
            if (result.getSuccess() == 2) {
                ((ModelBeanApplication)owner.activity.getApplication()).saveUser(null, null);
                Intent intent = new Intent(owner.activity, LoginActivity.class);
                owner.activity.startActivity(intent);
            }
            else {
                Intent intent = new Intent(owner.activity, WidthdrawResultActivity.class);
                intent.putExtra("result", result.getMessage());
                intent.putExtra("bank", owner.bankName);
                intent.putExtra("number", owner.account);
                intent.putExtra("amount", owner.amount);

                // Only value 1 sets the action "1" and returns a non-null data intent. Other
                // values still return RESULT_OK, but with null data, so the two outcomes can be
                // told apart.
                if (result.getSuccess() == 1) {
                    intent.setAction("1");
                    owner.activity.setResult(Activity.RESULT_OK, new Intent());
                }
                else {
                    owner.activity.setResult(Activity.RESULT_OK, null);
                }
                owner.activity.finish();
                owner.activity.startActivity(intent);
            }
        }
    }
}
