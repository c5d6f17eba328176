/*
 * Runs on the UI thread with the outcome of an add-photo request from AddPhotoThread and updates
 * PhotoManagerActivity to match. The photos list is null unless the request returned code 1 and a
 * user could be parsed.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

import java.util.List;

class AddPhotoResultRunnable implements Runnable {
    final AddPhotoThread thread;
    final ResultBean result;
    final List photos;

    AddPhotoResultRunnable(AddPhotoThread thread, ResultBean result, List photos) {
        this.thread = thread;
        this.result = result;
        this.photos = photos;
    }

    @Override
    public void run() {
        // The dialog is closed first so that it goes away on every outcome.
        if (thread.activity.loadingDialog.isShowing()) {
            thread.activity.loadingDialog.dismiss();
        }
        // A null result means the request returned nothing, so only a timeout toast is shown.
        if (result == null) {
            Toast.makeText(thread.activity, thread.activity.getString(R.string.connect_timeout), 0).show();
        } else {
            switch (result.getSuccess()) {
                // Code 1 leaves edit mode and sets RESULT_OK (-1). The adapter is refreshed only
                // when the thread built a path list.
                case 1:
                    thread.activity.cancelEditMode();
                    if (photos != null) {
                        thread.activity.adapter.setPaths(photos);
                    }
                    thread.activity.setResult(-1);
                    break;
                // Code 2 clears the saved user and opens the login screen.
                case 2:
                    ((ModelBeanApplication) thread.activity.getApplication()).saveUser(null, null);
                    Intent intent = new Intent(thread.activity, LoginActivity.class);
                    thread.activity.startActivity(intent);
                    break;
            }
            // The server message is shown for any non-null result, including code 1.
            Toast.makeText(thread.activity, result.getMessage(), 0).show();
        }
    }
}
