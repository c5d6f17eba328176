/*
 * Turns touch gestures into wheel motion. A drag moves the items directly, and a fling starts the
 * view's scroller and schedules a handler message that steps the animation. A touch during motion
 * halts it. Every method reads and writes the view's scrolling fields directly.
 */
package com.peltalor.modelbean.component.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

    final WheelView view;

    WheelGestureListener(WheelView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returns true only when it stops a scroll in progress. It halts the scroller and drops
        // the queued step messages, so the wheel stays where it was touched.
        boolean down = true;
        if (view.isScrolling) {
            view.scroller.forceFinished(true);
            view.cancelMessages();
        } else {
            down = false;
        }
        return down;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        view.markScrolling();
        // distanceY is the previous position minus the current one, so negating it moves the items
        // in the same direction as the finger.
        view.scrollItems((int) -distanceY);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The fling starts from the absolute pixel position, the item index times the item height
        // plus the partial offset. The handler later measures each scroller step against this
        // value.
        view.flingStartOffset = view.currentItem * view.getItemHeight() + view.scrollOffset;
        // A cyclic wheel gets an almost unbounded range in both directions. Otherwise the range is
        // 0 up to the total height, so 10 items of 40 px give 0..400.
        int maxY = (view.cyclic ? Integer.MAX_VALUE : (view.adapter.getItemsCount() * view.getItemHeight()));
        int minY = (view.cyclic ? -maxY : 0);
        // The velocity is halved to shorten the fling, and inverted like the drag distance.
        view.scroller.fling(0, view.flingStartOffset, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
        // message 0 snaps to the nearest item once the fling ends
        view.scheduleMessage(0);
        return true;
    }

}
