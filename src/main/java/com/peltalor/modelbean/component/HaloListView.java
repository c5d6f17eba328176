/*
 * Installs its own touch, scroll and item click wrappers once in init, while the public setters
 * only store the caller's listener. Scroll distance is rebuilt from remembered row heights, and
 * moveFloatingView shifts the pinned view by the change since its previous call.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView that keeps the listeners set from outside and calls them through its own wrappers, and
 * can slide a floating view out of sight while the list scrolls down ("quick return").
 */
public class HaloListView extends ListView {

	public interface OnListScrollListener {
		void onListScroll(int scrollY);
	}

	View.OnTouchListener onTouchListener;
	AbsListView.OnScrollListener onScrollListener;
	OnListScrollListener onListScrollListener;
	AdapterView.OnItemClickListener onItemClickListener;

	private SparseIntArray rowHeights = new SparseIntArray(); // 已见过的条目高度
	private View floatingView;
	private int floatingOffset;
	private int lastScrollY = 0;

	public HaloListView(Context context) {
		super(context);
		init();
	}

	public HaloListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// super is called so that the overrides below, which only store a listener, do not replace
		// these wrappers.
		super.setOnTouchListener(new HaloTouchListener(this));
		super.setOnScrollListener(new HaloScrollListener(this));
		super.setOnItemClickListener(new HaloItemClickListener(this));
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		onTouchListener = listener;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		onScrollListener = listener;
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/**
	 * 列表内容的滑动距离：可见条目之前的条目高度（取已见过的高度）加上首个可见条目移出顶部的部分
	 */
	public int getListScrollY() {
		View first = getChildAt(0);
		if (first == null) {
			return 0;
		}
		int firstPosition = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			// Records the heights of visible rows so later calls can still add them once the rows
			// scroll off; a row never seen counts as 0, because SparseIntArray.get returns 0 for a
			// missing key.
			rowHeights.put(firstPosition + i, getChildAt(i).getHeight());
		}
		// Example: first visible position 3, rows 0 to 2 seen at 100 px each and the first child's
		// top at -40 give 40 + 300 = 340.
		int scrollY = -first.getTop();
		for (int i = 0; i < firstPosition; i++) {
			scrollY += rowHeights.get(i);
		}
		return scrollY;
	}

	/**
	 * 浮动视图：列表向下滑动时移到 hiddenOffset，向上滑动时移回 0
	 */
	public void pinHeader(View view, int hiddenOffset, OnListScrollListener listener) {
		floatingView = view;
		floatingOffset = hiddenOffset;
		onListScrollListener = listener;
		// Starts from the current scroll, so the first move counts only scrolling that happens
		// afterwards.
		lastScrollY = getListScrollY();
	}

	void moveFloatingView() {
		if (floatingView != null) {
			int scrollY = getListScrollY();
			float y = floatingView.getTranslationY() - (scrollY - lastScrollY);
			lastScrollY = scrollY;
			// Keeps the translation between hiddenOffset and 0. Example: offset -120, translation
			// -100 and scroll grown by 50 give -150, clamped to -120. With a positive offset the
			// result is always 0.
			floatingView.setTranslationY(Math.min(0, Math.max(floatingOffset, y)));
		}
	}
}
