/*
 * Draws a callout box with a triangular pointer, filled and outlined, with one line of text
 * centred in the box. The pointer sits either on top near the left edge or at the bottom near the
 * right edge. The text is scaled so that its glyphs take 40% of the box's height. Only the
 * two-argument constructor reads XML attributes. Paints are created on first need in onDraw, so
 * views from the other constructors draw with the default field values.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.util.DisplayUtil;

public final class TipView0 extends View {
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint textPaint;

    private int textColor = 0xFF1A1A1A;
    private int fillColor = 0xFFFFBF00;
    private int strokeColor = 0xFFD09C00;

    private String text = "";
    private boolean arrowOnTop = true;
    private int arrowPercent = 7;
    private int arrowHeightPercent = 20;

    private final int baseSize = 100;

    public TipView0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TipView0(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public TipView0(Context context) {
        super(context);
    }

    private void readAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.tip_view);

        // Styleable indices read here: 0 text, 1 fill colour, 2 pointer position percent, 3
        // pointer on top, 4 pointer height percent. A missing text yields null, which onDraw's
        // isEmpty check skips.
        arrowOnTop = a.getBoolean(3, true);
        text = a.getString(0);
        fillColor = a.getColor(1, 0xFFFFBF00);
        arrowHeightPercent = a.getInteger(4, 20);
        arrowPercent = a.getInteger(2, 7);

        a.recycle();

        initPaints();
    }

    private void initPaints() {
        // Each paint is made once, so the fill colour set at that moment stays for the view's
        // life.
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setColor(fillColor);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setStrokeWidth(10);
        }

        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 1));
        }

        if (textPaint == null) {
            textPaint = new Paint();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        // This is an integer percent of the height: with h 100 and the default 20, the pointer is
        // 20 px tall.
        int arrowHeight = arrowHeightPercent * h / 100;

        initPaints();

        if (arrowOnTop) {
            Path path = new Path();
            path.moveTo(0, arrowHeight);
            // The pointer's base is twice its height, so its sides slope at 45 degrees. With w
            // 300, 7% and a height of 20, it rises from x 21 to its tip at x 41, y 0, and drops
            // back at x 61.
            path.lineTo(arrowPercent * w / 100, arrowHeight);
            path.lineTo(arrowPercent * w / 100 + arrowHeight, 0);
            path.lineTo(arrowPercent * w / 100 + arrowHeight + arrowHeight, arrowHeight);
            path.lineTo(w, arrowHeight);
            path.lineTo(w, h);
            path.lineTo(0, h);
            path.close();
            canvas.drawPath(path, fillPaint);

            canvas.drawPath(path, strokePaint);
            // The box's bottom edge lies on y = h, the view's edge, so part of its stroke falls
            // outside. This draws the bottom border again one pixel higher.
            canvas.drawLine(1, h - 1, w, h - 1, strokePaint);

            if (!TextUtils.isEmpty(text)) {
                textPaint.reset();
                textPaint.setColor(textColor);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(baseSize);
                textPaint.setTextScaleX(1.0f);

                Rect bounds = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), bounds);

                float textHeight = bounds.bottom - bounds.top;
                // Glyph bounds grow linearly with text size, so measuring at 100 and scaling
                // yields glyphs 40% of the box height. A box 80 px tall, with bounds 70 px high at
                // size 100, gives a size near 45.7 and glyphs about 32 px high.
                float textSize = (h - arrowHeight) * 0.4f * baseSize / textHeight;
                textPaint.setTextSize(textSize);

                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                int top = fontMetrics.ascent;
                int bottom = fontMetrics.descent;
                // Negating half of ascent plus descent puts the middle of the ascent-to-descent
                // span on the target y: ascent -40 and descent 10 give +15.
                float baseline = -(bottom + top) / 2;

                canvas.drawText(text, w / 2, baseline + (arrowHeight + (h - arrowHeight) / 2.f), textPaint);
            }
        } else {
            Path path = new Path();
            path.moveTo(0, 0);
            path.lineTo(w, 0);
            path.lineTo(w, h - arrowHeight);
            // The tip sits on the bottom edge at arrowPercent of the width from the right, and the
            // box ends at h - arrowHeight.
            path.lineTo(w - arrowPercent * w / 100 + arrowHeight, h - arrowHeight);
            path.lineTo(w - arrowPercent * w / 100, h);
            path.lineTo(w - arrowPercent * w / 100 - arrowHeight, h - arrowHeight);
            path.lineTo(0, h - arrowHeight);
            path.close();
            canvas.drawPath(path, fillPaint);

            canvas.drawPath(path, strokePaint);

            if (!TextUtils.isEmpty(text)) {
                textPaint.reset();
                // This branch draws in opaque black instead of textColor, centred in the box above
                // the pointer.
                textPaint.setColor(0xFF000000);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(baseSize);
                textPaint.setTextScaleX(1.0f);

                Rect bounds = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), bounds);

                float textHeight = bounds.bottom - bounds.top;
                float textSize = (h - arrowHeight) * 0.4f * baseSize / textHeight;
                textPaint.setTextSize(textSize);

                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                int top = fontMetrics.ascent;
                int bottom = fontMetrics.descent;
                float baseline = -(bottom + top) / 2;

                canvas.drawText(text, w / 2f, baseline + (h - arrowHeight) / 2.f, textPaint);
            }
        }
    }
}
