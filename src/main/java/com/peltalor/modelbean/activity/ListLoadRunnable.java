/*
 * Runs on the UI thread to push LocationSearchThread's items into the activity's list. It also
 * updates the footer and the find button. It does nothing once the activity is finishing.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

import com.peltalor.modelbean.R;

import java.util.List;

// 列表数据发生变化后更新界面的任务
class ListLoadRunnable implements Runnable {

    final LocationSearchThread loader;
    final List items;

    ListLoadRunnable(LocationSearchThread loader, List items) {
        this.loader = loader;
        this.items = items;
    }

    @Override
    public void run() {
        if (!loader.activity.isFinishing()) {
            loader.activity.listView.setVisibility(View.VISIBLE);
            // PersonalWorkResultHandler treats page 60 the same way. Any other page value leaves
            // the loading footer as it is.
            if (loader.page == 60) {
                loader.activity.listView.resetLoading();
                loader.activity.findViewById(R.id.scroll_foot).setVisibility(View.GONE);
            }
            // The find button depends only on this batch. An appended empty batch hides it even
            // while earlier items are still shown.
            if (items != null && items.size() > 0) {
                loader.activity.locationFindButton.setVisibility(View.VISIBLE);
            } else {
                loader.activity.locationFindButton.setVisibility(View.GONE);
            }
            // A positive searchOffset appends to the shown items. Page 0 replaces them and scrolls
            // back to the top.
            loader.activity.adapter.setData(items, loader.activity.searchOffset > 0);
            if (loader.activity.searchOffset == 0) {
                loader.activity.listView.setSelection(0);
            }
        }
    }

}
