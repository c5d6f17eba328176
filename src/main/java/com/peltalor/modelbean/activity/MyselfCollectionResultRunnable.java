/*
 * Applies a collection page result on the UI thread. It hides the loading view, tears down the
 * load-more footer for code 60, and then shows the list through showCollections or toasts a
 * timeout or server message. A success value of 2 also opens LoginActivity with request code 2.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

import java.util.ArrayList;

class MyselfCollectionResultRunnable implements Runnable {
    final MyselfCollectionLoadThread loadThread;
    final ResultBean result;
    final ArrayList list;

    MyselfCollectionResultRunnable(MyselfCollectionLoadThread loadThread, ResultBean result, ArrayList list) {
        this.loadThread = loadThread;
        this.result = result;
        this.list = list;
    }

    @Override
    public void run() {
        View loadingView = loadThread.activity.findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);
        // Only a load-more (code 60) has shown the footer and started the list view's loading
        // state, so only it undoes them.
        switch (loadThread.requestCode) {
            case 60:
                View footView = loadThread.activity.findViewById(R.id.scroll_foot);
                footView.setVisibility(View.GONE);
                loadThread.activity.listView.resetLoading();
                break;
        }

        if (result == null) {
            Toast.makeText(loadThread.activity,
                    loadThread.activity.getString(R.string.connect_timeout),
                    Toast.LENGTH_SHORT).show();
        } else if (result.getSuccess() == 1) {
            // showCollections receives whatever the thread parsed, which may be null or empty even
            // on success.
            MyselfCollectionActivity.showCollections(loadThread.activity, list);
        } else {
            // Session expired: clear the stored user and ask for a new login
            if (result.getSuccess() == 2) {
                ((ModelBeanApplication) loadThread.activity.getApplication()).saveUser(null, null);
                Intent intent = new Intent(loadThread.activity, LoginActivity.class);
                loadThread.activity.startActivityForResult(intent, 2);
            }
            // The server message is shown for every non-success result, including the re-login
            // case.
            Toast.makeText(loadThread.activity, result.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
