/*
 * Handles the reply to a withdrawal on the UI thread. After a timeout it only shows a toast, and
 * for code 2 it sends the user to login. Otherwise it closes the form and opens the withdraw
 * result screen with the submitted details.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class WithdrawResultRunnable implements Runnable {
    final WithdrawThread thread;
    final ResultBean result;

    WithdrawResultRunnable(WithdrawThread thread, ResultBean result) {
        this.thread = thread;
        this.result = result;
    }

    @Override
    public void run() {
        if (thread.activity.loadingDialog.isShowing())
            thread.activity.loadingDialog.dismiss();
        if (result == null) {
            Toast.makeText(thread.activity, thread.activity.getString(R.string.connect_timeout),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (result.getSuccess() == 2) {
                ((ModelBeanApplication) thread.activity.getApplication()).saveUser(null, null);
                Intent intent = new Intent(thread.activity, LoginActivity.class);
                thread.activity.startActivity(intent);
            } else {
                // Failures other than code 2 still reach the result screen, carrying the server
                // message.
                Intent intent = new Intent(thread.activity, WidthdrawResultActivity.class);
                intent.putExtra("result", result.getMessage());
                intent.putExtra("bank", thread.bankName);
                intent.putExtra("number", thread.account);
                intent.putExtra("amount", thread.amount);
                // Action 1 marks success. The caller gets RESULT_OK either way and can tell
                // success by the data Intent being non-null.
                if (result.getSuccess() == 1) {
                    intent.setAction("1");
                    thread.activity.setResult(Activity.RESULT_OK, new Intent());
                } else
                    thread.activity.setResult(Activity.RESULT_OK, null);
                // finish and startActivity are both queued by the framework, so the result screen
                // still opens after this activity closes.
                thread.activity.finish();
                thread.activity.startActivity(intent);
            }
        }
    }
}
