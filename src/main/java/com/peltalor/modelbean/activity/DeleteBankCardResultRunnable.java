/*
 * Reports the outcome of a bank card delete on the UI thread. It dismisses the loading dialog and
 * shows a timeout or the server message; on success it drops the selected card from the shown
 * list.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class DeleteBankCardResultRunnable implements Runnable {
    final DeleteBankCardThread thread;
    final ResultBean result;

    DeleteBankCardResultRunnable(DeleteBankCardThread thread, ResultBean result) {
        this.thread = thread;
        this.result = result;
    }

    @Override
    public void run() {
        // The dialog is dismissed only if it is still showing.
        if (thread.activity.loadingDialog.isShowing())
            thread.activity.loadingDialog.dismiss();
        if (result == null) {
            Toast.makeText(thread.activity, thread.activity.getString(R.string.connect_timeout), Toast
                    .LENGTH_SHORT).show();
        } else {
            // The server message is shown for every non-null result, success or not.
            Toast.makeText(thread.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
            // Code 1 removes the same selectedCard map that DeleteBankCardThread sent, so
            // selectedCard must not change while the request runs; code 2 clears the saved user
            // and opens login without expecting a result.
            if (result.getSuccess() == 1) {
                thread.activity.cards.remove(thread.activity.selectedCard);
                thread.activity.adapter.refresh();
            } else if (result.getSuccess() == 2) {
                ((ModelBeanApplication) thread.activity.getApplication()).saveUser(null, null);
                Intent intent = new Intent(thread.activity, LoginActivity.class);
                thread.activity.startActivity(intent);
            }
        }
    }
}
