package com.peltalor.modelbean.util;

/**
 * Called by RefreshListView and RefreshGridView when the list is scrolled to its end.
 */
public interface LoadMoreListener {

    void onLoadMore();
}
