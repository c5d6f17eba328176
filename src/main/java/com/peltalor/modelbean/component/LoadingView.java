/*
 * Draws one bitmap resource and keeps turning it about its vertical axis while running. initView
 * decodes the image; since the view has no size yet, it sets a flag so that onLayout scales the
 * bitmap to the full view size and records the centre. start posts a delayed message to the inner
 * handler. Each time that message arrives, handleMessage turns the shared Camera one more step,
 * rebuilds the shared Matrix and redraws, then posts again after 20 ms. After stop sets its flag,
 * the next message resets the matrix instead and ends the cycle.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.peltalor.modelbean.R;

public class LoadingView extends View{
    Bitmap bitmap;
    Camera camera;
    Matrix matrix;
    float centerX = 0;
    float centerY = 0;
    int viewWidth;
    int viewHeight;
    boolean stopped = false;
    boolean needsScale = false;
    RotationHandler handler;
    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewHeight = getHeight();
        viewWidth = getWidth();
        centerX = viewWidth / 2.0f;
        centerY = viewHeight / 2.0f;
        // The flag is cleared before scaling, so a later layout pass does not scale the already
        // scaled bitmap a second time.
        if (needsScale) {
            needsScale = false;
            bitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight,true);
        }
    }

    private void initView() {
        camera = new Camera();
        matrix = new Matrix();
        try {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_refresh);
        } catch (Exception e) {
            // 加载失败时图片保持为空
        }
        if (bitmap != null) {
            handler = new RotationHandler();
            // Fields default to 0 and nothing sets viewHeight before the constructors call this,
            // so this branch hands the scaling to onLayout.
            if (viewHeight == 0) {
                needsScale = true;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight,true);
            }
        }
    }
    public void start() {
        stopped = false;
        // handler only exists when the bitmap decoded, so start relies on the image having loaded.
        handler.scheduleFrame(20);
    }
    public void stop() {
        stopped = true;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix,null);
        }
    }

    class RotationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (stopped) {
                matrix.reset();
                invalidate();
            } else {
                // The camera is saved but never restored, so each rotateY adds to the earlier
                // turn: after 10 frames the image has turned 60 degrees.
                camera.save();
                camera.rotateY(-6);
                camera.getMatrix(matrix);
                // Moving the centre to the origin before the rotation and back after it makes the
                // image spin about its centre instead of its left edge.
                matrix.preTranslate(-centerX, -centerY);
                matrix.postTranslate(centerX, centerY);
                invalidate();
                scheduleFrame(20);
            }
        }

        public void scheduleFrame(long frameTime){
            // Removing any pending what-0 message first keeps at most one frame queued, so calling
            // start twice does not double the speed.
            this.removeMessages(0);
            Message msg = this.obtainMessage(0);
            sendMessageDelayed(msg, frameTime);
        }
    }
}
