/*
 * Reports the vertical scroll position to a single listener, but only when the Y offset actually
 * changes, and notifyScroll repeats the last reported offset on demand.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动监听视图，监听其滚动的坐标
 */
public class ListenerScrollView extends ScrollView {
	
	// 定义接口
	public static interface OnScrollChangedListener {
		void onScroll(int scrollY);
	}
	
	OnScrollChangedListener scrollListener;
	/**
	 * Starting at -1 makes sure the first real offset is always reported.
	 */
	int lastScrollY = -1;
	
	public ListenerScrollView(Context context) {
		super(context);
	}

	public ListenerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onScrollChanged(int l, int scrollY, int oldl, int oldScrollY) {
		// 若滚动的长度有变化，则通知
		super.onScrollChanged(l, scrollY, oldl, oldScrollY);
		if (lastScrollY != scrollY) {
			lastScrollY = scrollY;
			if (scrollListener != null) {
				// 回调监听事件
				scrollListener.onScroll(scrollY);
			}
		}
	}
	
	public void notifyScroll() {
		if (scrollListener != null) {
			// Sends the cached offset, which is -1 if no scroll has been seen yet.
			scrollListener.onScroll(lastScrollY);
		}
	}
	
	// 添加设置监听事件
	public void setScrollListener(OnScrollChangedListener listener) {
		this.scrollListener = listener;
	}
}
