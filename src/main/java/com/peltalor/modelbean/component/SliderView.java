/*
 * A panel whose inner container holds a one-pixel divider above a full-width handle image, and
 * which can be dragged by that handle. Each press asks isTouchOnButton whether it landed on the
 * handle. Drags move the container's scroll offset directly. A release, or a press below the
 * handle, starts a 500 ms Scroller animation back to expandedOffset. computeScroll steps that
 * animation. Once neither an animation nor a drag is running and the container is still scrolled
 * up, it notifies hideListener and sets the panel to GONE.
 */
package com.peltalor.modelbean.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;

public class SliderView extends LinearLayout {
    LinearLayout container;
    ImageView sliderButton;

    int buttonHeight = 0;
    /**
     * Scroll offset that a release returns to. Nothing in this class changes it from 0, so a
     * release scrolls the content back to its rest position.
     */
    int expandedOffset = 0;

    boolean touchOnButton = true;
    boolean dragging = false;

    private Scroller scroller;
    private float lastY;
    OnHideListener hideListener;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished()) {
            if (scroller.computeScrollOffset()) {
                int oldX = container.getScrollX();
                int oldY = container.getScrollY();
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();

                if (oldX != x || oldY != y) {
                    if (container != null) {
                        container.scrollTo(x, y);
                    }
                }

                // Requesting a redraw makes the framework call computeScroll again, so the
                // animation keeps stepping until the Scroller reports it finished.
                invalidate();
            }
        } else if (!dragging) {
            if (container.getScrollY() > 0) {
                if (hideListener != null) {
                    hideListener.onHide();
                }
                setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                touchOnButton = isTouchOnButton(event);
                if (touchOnButton) {
                    dragging = true;
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchOnButton) {
                    // A finger moving up gives a positive delta and scrolls the content up: lastY
                    // 400 and y 370 add 30 to the offset.
                    float delta = lastY - y;
                    lastY = y;

                    float offset = container.getScrollY() + delta;
                    if (offset < 0) {
                        offset = 0;
                    }

                    if (container != null) {
                        container.scrollTo(container.getScrollX(), (int) offset);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchOnButton) {
                    int oldY = container.getScrollY();
                    animateScrollBy(oldY, expandedOffset - oldY);
                }
                dragging = false;
                break;
        }

        return true;
    }

    void animateScrollBy(int oldY, int dy) {
        scroller.startScroll(0, oldY, 0, dy, 500);
        invalidate();
    }

    private void initViews(Context context) {
        scroller = new Scroller(getContext());

        // The context must be an Activity whose application is a ModelBeanApplication, or these
        // casts throw ClassCastException.
        Activity activity = ((Activity) context);
        int screenWidth = ((ModelBeanApplication) activity.getApplication()).getScreenWidth(activity);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        divider.setBackgroundResource(R.color.division_line_color);
        divider.setLayoutParams(dp);
        container.addView(divider);

        sliderButton = new ImageView(context);
        sliderButton.setBackgroundColor(0xffffffff);

        // The handle height scales at 24 px per 320 px of screen width: a 720 px screen gives 54
        // px, with 18 px of padding above and below the image.
        buttonHeight = (int) (screenWidth * 24f / 320);
        sliderButton.setImageResource(R.drawable.sliding_btn);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight);
        int padding = buttonHeight / 3;
        sliderButton.setPadding(0, padding, 0, padding);
        sliderButton.setLayoutParams(lp);
        container.addView(sliderButton);

        addView(container);
    }

    private boolean isTouchOnButton(MotionEvent event) {
        boolean onTouch = false;
        if (scroller.isFinished()) {
            int[] locations = new int[2];
            sliderButton.getLocationOnScreen(locations);
            int buttonTop = locations[1];

            // Raw screen coordinates are used because the handle is located with
            // getLocationOnScreen. A press below the handle starts the snap back, a press from its
            // top to its bottom edge starts a drag, and a press above it does neither.
            if (event.getRawY() > buttonTop + sliderButton.getHeight()) {
                int oldY = container.getScrollY();
                animateScrollBy(oldY, expandedOffset - oldY);
            } else if (!(event.getRawY() < buttonTop)) {
                onTouch = true;
            }
        }
        return onTouch;
    }

    public interface OnHideListener {
        void onHide();
    }
}
