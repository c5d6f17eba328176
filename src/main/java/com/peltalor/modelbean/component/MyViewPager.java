/*
 * ViewPager that notifies the ScrollControl listener on each touch-down and keeps a sideways drag
 * from being taken by its parent. It always passes events on to ViewPager and uses no child-count
 * threshold.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	
	boolean swipeEnabled = true;
	HeaderScrollPager.ScrollControl listener;	
	public MyViewPager(Context context) {
		super(context);
	}
	
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if(listener != null){
				listener.onScrollStop();
			}
			
			swipeEnabled = true;
			return super.onInterceptTouchEvent(ev);
		}else{
			return swipeEnabled && super.onInterceptTouchEvent(ev);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {	
		case MotionEvent.ACTION_DOWN:
			lastX = e.getX();
			lastY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Horizontal movement from the down point must exceed vertical movement, e.g. 20 px
			// across and 5 px down; the parent then may not intercept the rest of the gesture.
			if (Math.abs(e.getX() - lastX) > Math.abs(e.getY() - lastY)) {
				 getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(e);
	}

	private float lastX;
	private float lastY;
}
