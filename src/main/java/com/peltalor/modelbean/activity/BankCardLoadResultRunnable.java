/*
 * Applies the bank card list fetched by BankCardLoadThread on the UI thread. It hides the loading
 * view, then either reports a timeout, puts the new cards in front of the list, or handles a
 * failure code.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

import java.util.ArrayList;

class BankCardLoadResultRunnable implements Runnable {
    final BankCardLoadThread thread;
    final ResultBean result;
    final ArrayList list;

    BankCardLoadResultRunnable(BankCardLoadThread thread, ResultBean result, ArrayList list) {
        this.thread = thread;
        this.result = result;
        this.list = list;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        thread.activity.findViewById(R.id.loading).setVisibility(View.GONE);
        // A null result means the request itself failed, so only the timeout text is shown.
        if (result == null) {
            Toast.makeText(thread.activity, thread.activity.getString(R.string.connect_timeout), Toast
                    .LENGTH_SHORT).show();
        } else if (result.getSuccess() == 1) {
            if (list != null && list.size() > 0) {
                // New cards go in at index 0, ahead of any cards already held, and refresh()
                // redraws the list.
                thread.activity.cards.addAll(0, list);
                thread.activity.adapter.refresh();
            }
        } else {
            // Code 2 clears the saved user and opens login with request code 4; the server message
            // is shown for every code other than 1.
            if (result.getSuccess() == 2) {
                ((ModelBeanApplication) thread.activity.getApplication()).saveUser(null, null);
                Intent intent = new Intent(thread.activity, LoginActivity.class);
                thread.activity.startActivityForResult(intent, 4);
            }
            Toast.makeText(thread.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
