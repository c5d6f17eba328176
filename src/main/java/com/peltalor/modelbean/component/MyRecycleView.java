/*
 * RecyclerView that, on each new touch, tells the ScrollControl listener to stop scrolling once
 * more than four children are shown, and claims horizontal drags from its parent. onTouchEvent
 * reuses the child count taken on ACTION_DOWN.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyRecycleView extends RecyclerView {
	boolean interceptEnabled = true;
	HeaderScrollPager.ScrollControl listener;
	int childCount = 0;
	
	public MyRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			childCount = getChildCount();

			if(listener != null && childCount > 4){
				listener.onScrollStop();
			}
			interceptEnabled = true;
			return super.onInterceptTouchEvent(ev);
		}else{
			return interceptEnabled && super.onInterceptTouchEvent(ev);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction()==MotionEvent.ACTION_DOWN) {
			lastX = e.getX();
			lastY = e.getY();
		}else if(e.getAction() == MotionEvent.ACTION_MOVE){
			// With more than four children, a move wider than tall, e.g. 30 px across and 10 px
			// down, stops the parent intercepting; any other move returns false and skips the
			// RecyclerView's own handling.
			if (Math.abs(e.getX() - lastX) > Math.abs(e.getY() - lastY) && childCount > 4) {
				 getParent().requestDisallowInterceptTouchEvent(true);
			}else {
				 return false;
			}
		}
		return super.onTouchEvent(e);
	}
	
	private float lastX;
	private float lastY;
}
