/*
 * ListView that serves as the pull-to-refresh content for RefreshScrollView and asks for more data
 * when scrolled to the end. It registers itself as the list's own scroll listener, forwards each
 * callback to any listener set from outside, and remembers the first, last and total positions. A
 * load starts only when a LoadMoreListener is set and no load is pending; loading stays true until
 * resetLoading is called.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.peltalor.modelbean.util.LoadMoreListener;

/**
 * 下拉刷新的ListView, 由 RefreshScrollView 调用
 */
public class RefreshListView extends HaloListView implements AbsListView.OnScrollListener,RefreshScrollView.PullHeader{

	private OnScrollListener scrollListener; // 外部添加的滑动监听
	private LoadMoreListener loadMoreListener; // 加载更多的事件监听，由外部调用设置
	
	private int firstVisibleItem = 0;
	private int lastVisibleEnd; // 当前最后一个可见条目
	private int totalItems; // 当前列表设置条目的总数
	private boolean loading = false; // 标记当前是否正在加载
	
	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public RefreshListView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		// Going through super bypasses the override below, which only stores the outside listener.
		super.setOnScrollListener(this);;		
	}	
	
	/**
	 * 此监听的逻辑
	 * 由外部调用设置，起作用，但问题是此处用到scrollListener引用，
	 * 如果外部设置过，则也能收到回调
	 */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}
	
	@Override
	public void setHeaderOffset(int offset) {
		// 列表无需处理头部偏移
	}
	
	@Override
	public boolean isAtTop() { // 判断当前列表是否已达顶部
		boolean atTop = false;		
		// The list counts as at the top only when the first item is shown with its top edge flush
		// with the list; an empty list also counts as at the top.
		if (firstVisibleItem == 0) {
			View topView = getChildAt(0);
			if (topView==null || topView.getTop()==0)
				atTop = true;
		}		
		return atTop;
	}
	
	/**
	 * 滑动监听
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null){
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING 
				|| scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

			// lastVisibleEnd is one past the last visible position, so it equals totalItems
			// exactly when the final row is on screen. The 5 px allowance lets a row that ends
			// just below the edge still count.
			if (lastVisibleEnd == totalItems && !loading) { // 滑到底部, 而且触发状态正常时
				 View lastView = getChildAt( getChildCount()-1);
	             if (lastView!=null && lastView.getBottom() <= (getHeight()+5)) {
	            	 loadMore();
	             }             
			}
		}	
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		if(scrollListener != null){
			scrollListener.onScroll(view, firstVisible, visibleCount, totalCount);
		}

		// When the only items are headers and footers, the counters are not updated and no load
		// starts.
		if (totalCount != (getHeaderViewsCount() + getFooterViewsCount())) {
			// 列表中有数据条目时才处理加载
			if (visibleCount == totalCount && !loading) { // 滑到底部, 而且触发状态正常时
				View lastView = getChildAt(getChildCount() - 1);
				if (lastView!=null && lastView.getBottom() <= (getHeight()+5)) {
					loadMore();
				}				
			}
			
			totalItems = totalCount;
			lastVisibleEnd = firstVisible + visibleCount;
			firstVisibleItem = firstVisible;
		}
	}
	
	/**
	 * 重设加载状态
	 */
	public void resetLoading(){
		loading = false;
	}
	
	/**
	 * 加载更多
	 */
	private void loadMore(){
		if(loadMoreListener != null){
			loading = true;
			loadMoreListener.onLoadMore();
		}
	}
	
	public void setLoadMoreListener(LoadMoreListener listener){
		this.loadMoreListener = listener;
	}

}
