/*
 * Applies a finished model rank load on the UI thread. It hides the loading view and shows the
 * scroll view, clears the state that matches the request code, and then either toasts a timeout or
 * server message or builds rows from the list and rebinds the adapter.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

import java.util.ArrayList;

class ModelRankResultRunnable implements Runnable {
    final ModelRankLoadThread loadThread;
    final ResultBean result;
    final ArrayList list;

    ModelRankResultRunnable(ModelRankLoadThread loadThread, ResultBean result, ArrayList list) {
        this.loadThread = loadThread;
        this.result = result;
        this.list = list;
    }

    @Override
    public void run() {
        View loadingView = loadThread.activity.findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);
        loadThread.activity.scrollView.setVisibility(View.VISIBLE);

        // Code 58 only clears loading; 59 also ends the scroll view's refresh; 60 clears
        // needRefresh, hides the footer and resets the list view after a load-more.
        switch (loadThread.requestCode) {
            case 58:
                loadThread.activity.loading = false;
                break;
            case 59:
                loadThread.activity.loading = false;
                loadThread.activity.scrollView.completeRefresh();
                break;
            case 60:
                loadThread.activity.needRefresh = false;
                View footView = loadThread.activity.findViewById(R.id.scroll_foot);
                footView.setVisibility(View.GONE);
                loadThread.activity.listView.resetLoading();
                break;
        }

        // A null result, which means no response was parsed, is reported as a connection timeout.
        if (result == null) {
            Toast.makeText(loadThread.activity,
                    loadThread.activity.getString(R.string.connect_timeout),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (result.getSuccess() == 1) {
                // A successful but empty or null list leaves the current rows and adapter
                // untouched.
                if (list == null || list.size() == 0) {
                    return;
                }
                switch (loadThread.requestCode) {
                    // Only the load-more code 60 passes true to buildRows; 58 and 59 pass false.
                    case 58:
                    case 59:
                        loadThread.activity.buildRows(list, false);
                        break;
                    case 60:
                        loadThread.activity.buildRows(list, true);
                        break;
                }
                loadThread.activity.bindAdapter();
            } else {
                Toast.makeText(loadThread.activity, result.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
