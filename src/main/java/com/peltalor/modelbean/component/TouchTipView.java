/*
 * Slides an icon, scaled to a square as wide as the view, up from the bottom to the top. It fades
 * in over the first third, stays opaque, fades out over the last third, then repeats. Every 10 ms
 * a GlowHandler tick moves it one pixel and redraws. start must come first, because it makes the
 * matrix, paint and handler. The bitmap loads at once if layout has happened, or else on the first
 * layout, since its size comes from the view.
 */
package com.peltalor.modelbean.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.peltalor.modelbean.R;

public class TouchTipView extends View {
    final int step = 1;
    Matrix matrix;
    Bitmap bitmap;
    Paint paint;
    GlowHandler glowHandler;

    int countdown = 0;
    int alpha = 0;

    int cycleLength = 0;
    int fadeLength = 0;
    int fadeStart = 0;

    /**
     * The value is 0 before the first layout, 1 when start came before layout, and 2 after layout.
     */
    int state = 0;
    boolean paused = false;

    public TouchTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        switch (state) {
            case 0:
                state = 2;
                break;
            case 1:
                state = 2;
                loadBitmap();
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            matrix.reset();
            paint.setAlpha(alpha);
            matrix.postTranslate(0, countdown);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    public void start() {
        matrix = new Matrix();
        glowHandler = new GlowHandler();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paused = false;

        if (state == 2) {
            loadBitmap();
        } else {
            state = 1;
        }
    }

    public void pause() {
        paused = true;
    }

    private void loadBitmap() {
        Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.model_info_tip_icon);
        try {
            int height = getHeight();
            int width = getWidth();
            // A width of 0 makes createScaledBitmap throw. bitmap then stays null, so nothing
            // draws and resume does nothing.
            bitmap = Bitmap.createScaledBitmap(original, width, width, true);

            // With height 300 and width 60, the travel is 240 and fades last 80 px. The icon fades
            // in while countdown is above 160.
            cycleLength = height - width;
            countdown = cycleLength;
            fadeLength = (int) (cycleLength / 3.0f);
            fadeStart = fadeLength * 2;

            requestFrame();
        } catch (Exception e) {
            // do nothing
        }
    }

    public void resume() {
        if (bitmap == null || !paused) {
            return;
        }

        paused = false;
        requestFrame();
    }

    private void requestFrame() {
        glowHandler.scheduleNext();
    }

    public void release() {
        // paused is set first because a tick still queued returns at the paused check before
        // requestFrame would use the now null handler.
        paused = true;
        matrix = null;
        glowHandler = null;
        paint = null;

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @SuppressLint("HandlerLeak")
    class GlowHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (paused) {
                return;
            }

            // After 0 the next tick restarts at the bottom, invisible. A view no taller than wide
            // gives a cycleLength of 0 or less, so every tick resets and the icon never shows.
            if (countdown <= 0) {
                countdown = cycleLength;
                alpha = 0;
            } else {
                countdown -= step;
                if (countdown < fadeLength) {
                    // With fadeLength 80, countdown 40 gives alpha 127, and countdown 200 gives
                    // 255 - 127 = 128.
                    alpha = (int) (countdown * 255 / (float) fadeLength);
                } else if (countdown > fadeStart) {
                    alpha = 255 - (int) ((countdown - fadeStart) * 255 / (float) fadeLength);
                } else {
                    alpha = 255;
                }
            }

            invalidate();
            requestFrame();
        }

        public void scheduleNext() {
            // Dropping any pending tick keeps a single frame queued, however often start or resume
            // schedule one.
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), 10);
        }

    }
}
