/*
 * Forwards RecyclerView scroll state to an InflaterContent, asking it to refresh its indicator
 * visibility whenever scrolling stops. Per-frame scroll offsets are ignored.
 */
package com.peltalor.modelbean.component;

import android.support.v7.widget.RecyclerView;

class InflaterScrollListener extends RecyclerView.OnScrollListener {

    final InflaterContent owner;

    InflaterScrollListener(InflaterContent outer) {
        this.owner = outer;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 0: scrolling has come to rest
        if (newState == 0) {
            owner.updateIndicatorVisibility();
        }
    }
}
