/*
 * Gives the touched view focus on ACTION_DOWN and returns false, so the view still handles the
 * event itself, including clicks.
 */
package com.peltalor.modelbean.activity;

import android.view.MotionEvent;
import android.view.View;

class ModifyPriceTouchListener implements View.OnTouchListener {
    final ModifyPriceActivity activity;

    ModifyPriceTouchListener(ModifyPriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.requestFocusFromTouch();
        }
        return false;
    }
}
