/*
 * An image span that reserves line height around its bitmap and draws the bitmap vertically
 * centred in the line.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Custom Widget
 * 垂直居中图片Span
 */
public class CenterImageSpan extends ImageSpan {
    private int offset = 5;
    public CenterImageSpan(Context context, Bitmap b) {
        super(context, b);
    }
    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Descent gets the extra offset, e.g. a 40 px image with a 20 px font gives descent 20
            // - 5 + 5 = 20 and ascent -(20 + 5) = -25.
            int bottom = drHeight / 2 - fontHeight / 4+offset;
            int top = -(drHeight / 2 + fontHeight / 4);
            fm.ascent = top;
            fm.top = fm.ascent;
            fm.descent = bottom;
            fm.bottom = bottom;
        }
        // The width taken is the drawable's right bound; when fm is null only this width is
        // reported.
        return rect.right;
    }
    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        // Half the space left over after the image, e.g. a 60 px line with a 40 px image gives 10,
        // so the image runs from top+10 to top+50.
        int transY = (bottom - top - d.getBounds().bottom) / 2;
        canvas.translate(x, transY+top);
        d.draw(canvas);
        canvas.restore();
    }
}
