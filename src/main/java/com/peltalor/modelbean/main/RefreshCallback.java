/*
 * Turns a pull-to-refresh on the scroll view into a reload of page 0 with the current filters.
 */
package com.peltalor.modelbean.main;

import com.peltalor.modelbean.component.RefreshScrollView;

class RefreshCallback implements RefreshScrollView.RefreshListener {
    final ModelListFragment fragment;

    RefreshCallback(ModelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadFirstPage();
    }
}
