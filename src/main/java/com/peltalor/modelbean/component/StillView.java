/*
 * Shows a title over a smaller grey subtitle, both centred, in front of a ring gauge drawn in
 * onDraw. setData stores a progress value and the two texts and requests a redraw. The first
 * onLayout builds the arc rectangle and both stroke paints, so no gauge is drawn before that. The
 * gauge spans 270 degrees, clockwise from 135 round to 45, leaving a gap at the bottom.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltalor.modelbean.R;

public class StillView extends LinearLayout {
    TextView titleView;
    TextView subtitleView;
    Paint remainPaint;
    Paint progressPaint;
    RectF arcRect;

    int progress;

    public StillView(Context context) {
        super(context);
        initViews();
    }

    public StillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (arcRect == null) {
            // The 5 px inset on each side keeps the 10 px strokes, which are centred on the arc,
            // inside the view. The rect is built once, from the size at the first layout.
            arcRect = new RectF(5, 5, r - l - 5, b - t - 5);
            progressPaint = new Paint();
            progressPaint.setAntiAlias(true);
            progressPaint.setColor(getResources().getColor(R.color.main_theme_color));
            progressPaint.setStrokeWidth(10f);
            progressPaint.setStyle(Paint.Style.STROKE);
            remainPaint = new Paint();
            remainPaint.setAntiAlias(true);
            remainPaint.setColor(getResources().getColor(R.color.detail_gray_text));
            remainPaint.setStrokeWidth(10f);
            remainPaint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arcRect != null) {
            // Progress 0 to 500 maps onto 0 to 270 degrees, with the fraction truncated: 250 gives
            // 135 degrees.
            int stopProgress = (int) (progress * 270 / 500f);
            canvas.drawArc(arcRect, 135, stopProgress, false, progressPaint);
            // Both branches draw the grey remainder from the end of the progress arc on to 45
            // degrees. Past 225 degrees the end passes 360 and is wrapped: 243 degrees ends at
            // 378, drawn from 18 with a 27 degree sweep. Below that, 135 degrees ends at 270 and
            // sweeps 135 degrees to reach 405.
            if (stopProgress > 225) {
                int startRemain = stopProgress - 225;
                canvas.drawArc(arcRect, startRemain, 45 - startRemain, false, remainPaint);
            } else {
                int startRemain = 135 + stopProgress;
                canvas.drawArc(arcRect, startRemain, 405 - startRemain, false, remainPaint);
            }
        }
    }

    public void setData(int progress, String title, String info) {
        this.progress = progress;
        titleView.setText(title);
        subtitleView.setText(info);
        invalidate();
    }

    private void initViews() {
        // A layout draws nothing of its own unless told to, and the arcs are drawn in onDraw.
        setWillNotDraw(false);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView = new TextView(getContext());
        titleView.setTextColor(0xffffffff);
        titleView.setTextSize(16f);
        titleView.setLayoutParams(lp);

        subtitleView = new TextView(getContext());
        subtitleView.setTextColor(getResources().getColor(R.color.detail_gray_text));
        subtitleView.setTextSize(12f);
        subtitleView.setLayoutParams(lp);

        addView(titleView);
        addView(subtitleView);
    }
}
