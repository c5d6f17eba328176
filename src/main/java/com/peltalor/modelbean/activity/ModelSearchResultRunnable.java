/*
 * Applies a member search result from ModelSearchThread on the UI thread. It closes the loading
 * dialog and ends the paging footer for load-more requests. It then shows the users, a timeout, or
 * the server message.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

import java.util.ArrayList;

class ModelSearchResultRunnable implements Runnable {
    final ModelSearchThread thread;
    final ResultBean result;
    final ArrayList list;
    final int type;

    ModelSearchResultRunnable(ModelSearchThread thread, ResultBean result, ArrayList list, int type) {
        this.thread = thread;
        this.result = result;
        this.list = list;
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        if (thread.activity.loadingDialog.isShowing())
            thread.activity.loadingDialog.dismiss();
        // thread.page holds the caller's request code, not the page index. Only 60, the code the
        // load-more listener passes, hides the scroll footer and resets the list's loading state.
        switch (thread.page) {
            case 60:
                thread.activity.findViewById(R.id.scroll_foot).setVisibility(View.GONE);
                thread.activity.listView.resetLoading();
                break;
        }
        if (result == null) {
            Toast.makeText(thread.activity, thread.activity.getString(R.string.connect_timeout),
                    Toast.LENGTH_SHORT).show();
        } else if (result.getSuccess() == 1) {
            // type tells showUsers which search produced the list: 0, 1 or 2, as chosen in
            // ModelSearchThread.
            thread.activity.showUsers(list, type);
        } else {
            // Code 2 clears the saved user and opens login; the message toast follows for every
            // code other than 1.
            if (result.getSuccess() == 2) {
                ((ModelBeanApplication) thread.activity.getApplication()).saveUser(null, null);
                Intent intent = new Intent(thread.activity, LoginActivity.class);
                thread.activity.startActivity(intent);
            }
            Toast.makeText(thread.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
