/*
 * Tracks whether the user is dragging the header pager: a move sets touching, lifting or cancel
 * clears it, and the event is never consumed.
 */
package com.peltalor.modelbean.component;

import android.view.MotionEvent;
import android.view.View;

/**
 * Custom Widget
 */
class HeaderTouchListener implements View.OnTouchListener {
    final HeaderScrollPager pager;
    HeaderTouchListener(HeaderScrollPager pager) {
        super();
        this.pager = pager;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A down event alone leaves the flag unchanged; only movement sets it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                pager.setTouching(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pager.setTouching(false);
                break;
        }
        return false;
    }
}
