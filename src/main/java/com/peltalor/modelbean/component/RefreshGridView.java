/*
 * A grid view that registers itself as its own scroll listener and, on each scroll callback,
 * records the first visible position, the total item count and the end of the visible range. These
 * values let it report whether it sits at the top and fire the load-more listener once the last
 * child's bottom is within five pixels of the grid's bottom. The loading flag set on each trigger
 * blocks further triggers until resetLoading clears it.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.peltalor.modelbean.util.LoadMoreListener;

/**
 * 可刷新的GridView组件
 * 本组件放到RefreshScrollView中去使用，配合RefreshScrollView一起实现上拉加载、下拉刷新功能
 */
public class RefreshGridView extends HeaderGridView implements AbsListView.OnScrollListener, RefreshScrollView.Refreshable {

    private int firstVisible = 0;
    private int itemCount;
    private int visibleEnd;
    private boolean loading = false;
    private LoadMoreListener loadMoreListener;

    public RefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initScrollListener();
    }

    private void initScrollListener() {
        this.setOnScrollListener(this);
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public boolean isAtTop() {
        boolean flag = false;
        // At top only when position 0 is first visible and its child's top is 0, or there is no
        // child.
        if (this.firstVisible == 0) {
            View view = this.getChildAt(0);
            flag = view == null || view.getTop() == 0;
        }
        return flag;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        // Fires on fling or idle once the last item is visible, e.g. itemCount 20 and visibleEnd
        // 20.
        if ((state == OnScrollListener.SCROLL_STATE_FLING || state == OnScrollListener.SCROLL_STATE_IDLE) && this.visibleEnd == this.itemCount && !this.loading) {
            View view2 = this.getChildAt(this.getChildCount() - 1);
            // Five pixels of slack, so a bottom of height plus 5 still counts as reached.
            if (view2 != null && (view2.getBottom() <= this.getHeight() + 5)) {
                this.triggerLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty adapter is skipped, so the stored counts keep their earlier values.
        if (totalItemCount != 0) {
            // Handles content that fits without scrolling, where no scroll-state change may ever
            // arrive.
            if (visibleItemCount == totalItemCount && !this.loading) {
                View lastView = this.getChildAt(this.getChildCount() - 1);
                if (lastView != null && (lastView.getBottom() <= this.getHeight() + 5)) {
                    this.triggerLoadMore();
                }
            }
            this.itemCount = totalItemCount;
            this.visibleEnd = firstVisibleItem + visibleItemCount;
            this.firstVisible = firstVisibleItem;
        }
    }

    private void triggerLoadMore() {
        // With no listener, loading stays false, so later scrolls can still trigger once one is
        // set.
        if (this.loadMoreListener != null) {
            this.loading = true;
            this.loadMoreListener.onLoadMore();
        }
    }

    /**
     * triggerLoadMore leaves loading set, which blocks further loads until the caller resets it
     * here.
     */
    public void resetLoading() {
        this.loading = false;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

}
