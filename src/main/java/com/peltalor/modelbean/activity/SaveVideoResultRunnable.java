/*
 * Runs on the UI thread with the outcome of saving the video key and closes the loading dialog
 * first.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class SaveVideoResultRunnable implements Runnable {
    final SaveVideoThread thread;
    final ResultBean result;

    SaveVideoResultRunnable(SaveVideoThread thread, ResultBean result) {
        this.thread = thread;
        this.result = result;
    }

    @Override
    public void run() {
        if (thread.activity.loadingDialog.isShowing()) {
            thread.activity.loadingDialog.dismiss();
        }
        // A null result shows a timeout toast and leaves the activity open.
        if (result == null) {
            Toast.makeText(thread.activity, thread.activity.getString(R.string.connect_timeout), 0).show();
        } else if (result.getSuccess() == 1) {
            thread.activity.setResult(-1);
            thread.activity.finish();
        } else {
            // Code 2 clears the stored user and opens LoginActivity. Any non-1 result then shows
            // the server message.
            if (result.getSuccess() == 2) {
                ((ModelBeanApplication) thread.activity.getApplication()).saveUser(null, null);
                Intent intent = new Intent(thread.activity, LoginActivity.class);
                thread.activity.startActivity(intent);
            }
            Toast.makeText(thread.activity, result.getMessage(), 0).show();
        }
    }
}
