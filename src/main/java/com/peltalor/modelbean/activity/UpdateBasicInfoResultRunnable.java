/*
 * Reports UpdateBasicInfoThread's result on the UI thread after dismissing the loading dialog. A
 * null result shows connect_timeout. Success value 1 sets RESULT_OK and finishes without a toast.
 * Value 2 calls saveUser with nulls, opens LoginActivity, and then shows the message. Any other
 * value shows only the server message.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class UpdateBasicInfoResultRunnable implements Runnable {
    final UpdateBasicInfoThread owner;
    final ResultBean result;

    UpdateBasicInfoResultRunnable(UpdateBasicInfoThread owner, ResultBean result) {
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
            switch (result.getSuccess()) {
                // The break skips the default branch, so success shows no message, unlike
                // CompanyAuthResultRunnable, which toasts first.
                case 1: {
                    owner.activity.setResult(Activity.RESULT_OK);
                    owner.activity.finish();
                    break;
                }
                case 2: {
                    ((ModelBeanApplication)owner.activity.getApplication()).saveUser(null, null);
                    Intent intent = new Intent(owner.activity, LoginActivity.class);
                    owner.activity.startActivity(intent);
                }
                // falls through so the message is shown as well
                default: {
                    Toast.makeText(owner.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    }
}
