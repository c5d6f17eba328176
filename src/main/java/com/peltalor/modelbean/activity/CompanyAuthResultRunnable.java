/*
 * Shows the outcome of CompanyAuthThread's request on the UI thread. After dismissing the loading
 * dialog, it toasts connect_timeout for a null result. Otherwise it toasts the server message,
 * then acts on the success value: 1 sets RESULT_OK and finishes, 2 calls saveUser with nulls and
 * opens LoginActivity, and other values leave only the toast.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class CompanyAuthResultRunnable implements Runnable {
    final CompanyAuthThread owner;
    final ResultBean result;

    CompanyAuthResultRunnable(CompanyAuthThread owner, ResultBean result) {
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
            // Shown before the switch, so the message appears for every success value, including
            // when the activity then finishes.
            Toast.makeText(owner.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
            switch (result.getSuccess()) {
                case 1: {
                    owner.activity.setResult(Activity.RESULT_OK);
                    owner.activity.finish();
                    break;
                }
                case 2: {
                    ((ModelBeanApplication) owner.activity.getApplication()).saveUser(null, null);
                    Intent intent = new Intent(owner.activity, LoginActivity.class);
                    owner.activity.startActivity(intent);
                    break;
                }
            }
        }
    }
}
