package com.peltalor.modelbean.component;

import android.widget.AbsListView;

/**
 * Custom Widget
 */
class HaloScrollListener implements AbsListView.OnScrollListener {
    /**
     * Forwards scroll events to the list's own listener. On each scroll it also moves the list's
     * floating view and reports the list's scroll Y to onListScrollListener. Either listener may be
     * null.
     */
    final HaloListView listView;
    HaloScrollListener(HaloListView listView) {
        super();
        this.listView = listView;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (listView.onScrollListener != null) {
            listView.onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,  int totalItemCount) {
        if (listView.onScrollListener != null) {
            listView.onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        listView.moveFloatingView();
        if (listView.onListScrollListener != null) {
            listView.onListScrollListener.onListScroll(listView.getListScrollY());
        }
    }
}
