/*
 * Runs on the UI thread once CollectThread has its response. It closes the loading dialog and then
 * acts on the ResultBean. A null result only shows the timeout toast. Code 1 flips the collection
 * button and shows the returned count. Code 2 clears the saved user and opens the login screen.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class CollectResultHandler implements Runnable {

    final CollectThread task;

    final ResultBean result;

    CollectResultHandler(CollectThread task, ResultBean result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        // 隐藏加载框
        if (task.activity.loadingDialog.isShowing()) {
            task.activity.loadingDialog.dismiss();
        }
        if (result == null) {
            Toast.makeText(task.activity, task.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        } else {
            switch (result.getSuccess()) {
                case 1:
                    // CollectThread read this selection before the change, so flipping it here
                    // makes the button match the set that the thread saved.
                    task.activity.collectionButton.setSelected(!task.activity.collectionButton.isSelected());
                    ((TextView)task.activity.scrollView.findViewById(R.id.model_collection_count)).setText(result.getData());
                    break;
                case 2:
                    // Code 2 drops the stored login, so the user must sign in again before
                    // collecting.
                    task.activity.app.saveUser(null, null);
                    Intent intent = new Intent(task.activity, LoginActivity.class);
                    task.activity.startActivity(intent);
                    break;
            }
            // Every non-null result shows the server message, whatever its code, including codes
            // other than 1 and 2.
            Toast.makeText(task.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
