/*
 * Shows the slide_shadow image and returns false from onTouchEvent, so it never consumes touches
 * and they remain available to other views.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.peltalor.modelbean.R;

public class SlideShadowView extends ImageView {

    public SlideShadowView(Context context) {
        super(context);
        this.setImageResource(R.drawable.slide_shadow);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
