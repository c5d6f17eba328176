/*
 * Reloads the work list from page zero when the scroll view's pull-to-refresh fires.
 */
package com.peltalor.modelbean.main;

import com.peltalor.modelbean.component.RefreshScrollView;

class RefreshCallback2 implements RefreshScrollView.RefreshListener {
    final WorkFragment fragment;

    RefreshCallback2(WorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadFirstPage();
    }
}
