/*
 * A ViewPager that leaves gestures starting inside a rectangle, set through setCenterBounds in the
 * pager's own coordinates, to its children. Each press decides for its whole gesture. A press
 * inside the bounds makes the pager neither intercept nor handle touches until the next press.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchCenterViewPager extends ViewPager {
    private boolean touchEnabled = true;

    private float minX;
    private float maxX;
    private float minY;
    private float maxY;

    public TouchCenterViewPager(Context context) {
        super(context);
    }

    public TouchCenterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The bounds are inclusive. Until they are set all four are 0, so only a press at exactly (0,
     * 0) counts as inside.
     */
    public void setCenterBounds(float minX, float maxX, float minY, float maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = ev.getX();
                float y = ev.getY();
                if (x < minX || x > maxX) {
                    touchEnabled = true;
                } else if (y < minY || y > maxY) {
                    touchEnabled = true;
                } else {
                    touchEnabled = false;
                }
                break;
        }

        // When disabled, super is skipped, so the pager never takes a swipe away from a child.
        if (touchEnabled) {
            result = super.onInterceptTouchEvent(ev);
        }

        return result;
    }
}
