/*
 * Applies a WorkSelectThread result to its activity on the UI thread, removing the loading view
 * first. Success with a non-empty list fills list_view through a WorkAdapter. Success with a null
 * or empty list inflates the empty_view stub with a no-works message. Failure toasts the server
 * message, and code 2 first clears the saved user and starts LoginActivity for result with request
 * code 2.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.WorkAdapter;
import com.peltalor.modelbean.bean.ResultBean;

import java.util.List;

class ResultListUpdater implements Runnable {
    final WorkSelectThread thread;
    final ResultBean result;
    final List list;

    ResultListUpdater(WorkSelectThread thread, ResultBean result, List list) {
        this.thread = thread;
        this.result = result;
        this.list = list;
    }

    @Override
    public void run() {
        View loading = thread.activity.findViewById(R.id.loading);
        // The loading view is hidden and also detached, so a later run finds null here and skips
        // this block.
        if (loading != null) {
            loading.setVisibility(View.GONE);
            ((ViewGroup) loading.getParent()).removeView(loading);
        }
        if (result == null) {
            Toast.makeText(thread.activity, thread.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        } else {
            if (result.getSuccess() == 1) {
                if (list != null && list.size() > 0) {
                    thread.activity.listView = (ListView) thread.activity.findViewById(R.id.list_view);
                    thread.activity.listView.setVisibility(View.VISIBLE);
                    // The header and footer are empty views with zero height and a width taken
                    // from the lager_space dimension.
                    View headerView = new View(thread.activity);
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(thread.activity.getResources().getDimensionPixelOffset(R.dimen.lager_space), 0);
                    View footerView = new View(thread.activity);
                    headerView.setLayoutParams(params);
                    footerView.setLayoutParams(params);
                    // Both are added before setAdapter, the order older ListView versions require.
                    thread.activity.listView.addHeaderView(headerView);
                    thread.activity.listView.addFooterView(footerView);
                    thread.activity.listView.setOnItemClickListener(thread.activity);
                    // The activity serves as the context, as the third WorkAdapter argument and,
                    // above, as the item click listener.
                    thread.activity.adapter = new WorkAdapter(thread.activity, list, thread.activity);
                    thread.activity.listView.setAdapter(thread.activity.adapter);
                } else {
                    // A ViewStub can be inflated only once; it is then replaced by its layout.
                    View emptyView = ((ViewStub) thread.activity.findViewById(R.id.empty_view)).inflate();
                    TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
                    emptyText.setText(R.string.work_select_null);
                }
            } else {
                // Code 2 starts LoginActivity for a result before the message toast is shown.
                if (result.getSuccess() == 2) {
                    ModelBeanApplication app = (ModelBeanApplication) thread.activity.getApplication();
                    app.saveUser(null, null);
                    Intent intent = new Intent(thread.activity, LoginActivity.class);
                    thread.activity.startActivityForResult(intent, 2);
                }
                Toast.makeText(thread.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
