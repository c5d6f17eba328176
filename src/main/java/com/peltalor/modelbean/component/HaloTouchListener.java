/*
 * Passes each touch to the list's optional touch listener, ignores its result and always returns
 * false so the list still handles the event.
 */
package com.peltalor.modelbean.component;

import android.view.MotionEvent;
import android.view.View;

/**
 * Custom Widget
 */
class HaloTouchListener implements View.OnTouchListener {
    final HaloListView listView;
    HaloTouchListener(HaloListView listView) {
        super();
        this.listView = listView;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (listView.onTouchListener != null) {
            listView.onTouchListener.onTouch(v, event);
        }
        return false;
    }
}
