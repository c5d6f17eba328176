/*
 * An ImageView that fits its image inside the view, centred, and zooms it between 1x and 2x by
 * pinch or double tap. Touches go to an ImageTouchListener given this view. The gesture detectors
 * built in init report to the inner listeners here, and a confirmed single tap is passed on to
 * tapListener. All zooming acts on one Matrix. currentScale is the zoom relative to the fitted
 * size held in contentWidth and contentHeight, and fixTranslation clamps the translation into the
 * range computeFixDelta allows.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    /**
     * This is the image size as fitted at scale 1, set in onMeasure; the size on screen is this
     * times currentScale.
     */
    protected float contentWidth;
    protected float contentHeight;
    /**
     * This copy of the matrix values is refreshed only where getValues is called, so canScrollX
     * reads the values from the last refresh.
     */
    float[] matrixValues;
    Matrix matrix;

    OnTapListener tapListener;
    Context context;

    int viewWidth, viewHeight;
    int prevHeight, prevWidth;

    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;

    boolean zoomEnabled = true;

    int touchMode = 0;
    PointF lastPoint = new PointF();
    PointF startPoint = new PointF();

    final float minScale = 1.0f;
    float maxScale = 2.0f;
    float currentScale = 1.0f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        currentScale = 1.0f;
        matrix.reset();
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The image loader sets drawables. Forgetting the measured size makes the measure pass
        // that a new image brings fit it, even when the view keeps its size.
        prevWidth = prevHeight = 0;
        super.setImageDrawable(drawable);
    }

    public void setZoomEnabled(boolean canZoom) {
        zoomEnabled = canZoom;
    }

    private void init(Context context) {
        super.setClickable(true);

        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new ImageTouchListener(this));
    }

    /**
     * Reports whether the zoomed image hides content in the given direction. A positive direction
     * needs the image's left edge past the view's left edge, and a negative one needs its right
     * edge past the view's right edge. The result is false at scale 1 or for direction 0.
     */
    public boolean canScrollX(float direction) {
        boolean result = true;

        if (direction == 0 || currentScale == 1.0f) {
            result = false;
        } else if (direction > 0) {
            if (!(matrixValues[Matrix.MTRANS_X] < 0)) {
                result = false;
            }
        } else {
            if (!(matrixValues[Matrix.MTRANS_X] > viewWidth - contentWidth * currentScale)) {
                result = false;
            }
        }

        return result;
    }

    public void setOnTapListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    void fixTranslation() {
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = computeFixDelta(transX, viewWidth, contentWidth * currentScale);
        float fixTransY = computeFixDelta(transY, viewHeight, contentHeight * currentScale);

        matrix.postTranslate(fixTransX, fixTransY);
    }

    /**
     * Returns the shift that brings a translation back into range. Content smaller than the view
     * must lie wholly inside it, giving a range of 0 to view minus content. Larger content must
     * cover the view, giving view minus content to 0. With view 1000, content 1500 and translation
     * -600, the range starts at -500, so the delta is 100.
     */
    float computeFixDelta(float transValue, float viewSize, float contentSize) {
        float minTrans, maxTrans, delta = 0;

        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (transValue < minTrans) {
            delta = -transValue + minTrans;
        } else if (transValue > maxTrans) {
            delta = -transValue + maxTrans;
        }
        return delta;
    }

    /**
     * Movement is allowed along an axis only when the content is larger than the view on that
     * axis; otherwise the drag is 0.
     */
    float computeDragDelta(float delta, float viewSize, float contentSize) {
        float drag = 0;
        if (!(contentSize <= viewSize)) {
            drag = delta;
        }
        return drag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // This runs only when the measured size changed and is non-zero, so repeated passes at one
        // size leave the matrix alone. When zoomed in, the matrix is kept and only clamped.
        if ((prevWidth != viewWidth || prevHeight != viewHeight)
                && viewWidth != 0 && viewHeight != 0) {
            prevHeight = viewHeight;
            prevWidth = viewWidth;

            if (currentScale == 1.0f) {
                Drawable drawable = getDrawable();
                if (drawable == null || drawable.getIntrinsicWidth() == 0
                        || drawable.getIntrinsicHeight() == 0) {
                    // Without a usable drawable this returns before clamping. The size is already
                    // recorded, so the same size won't refit until setImageDrawable clears it.
                    return;
                }

                int bmWidth = drawable.getIntrinsicWidth();
                int bmHeight = drawable.getIntrinsicHeight();

                float scaleX = (float) viewWidth / bmWidth;
                float scaleY = (float) viewHeight / bmHeight;

                // The smaller ratio fits the whole image. A 2000x1000 image in a 1080x1920 view
                // gives 0.54, a 1080x540 picture, and (1920 - 540) / 2 = 690 px above and below
                // it.
                float scale = Math.min(scaleX, scaleY);
                matrix.setScale(scale, scale);

                float redundantYSpace = (float) viewHeight
                        - (scale * (float) bmHeight);
                float redundantXSpace = (float) viewWidth
                        - (scale * (float) bmWidth);

                redundantYSpace /= (float) 2;
                redundantXSpace /= (float) 2;

                matrix.postTranslate(redundantXSpace, redundantYSpace);

                contentWidth = viewWidth - (2 * redundantXSpace);
                contentHeight = viewHeight - (2 * redundantYSpace);

                setImageMatrix(matrix);
            }

            fixTranslation();
        }
    }

    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float previousScale = currentScale;
            currentScale *= scaleFactor;

            // Clamping the factor keeps the matrix in step with currentScale: at 1.8, a factor of
            // 1.25 would give 2.25, so the scale becomes 2 and the factor 2 / 1.8.
            if (currentScale > maxScale) {
                currentScale = maxScale;
                scaleFactor = maxScale / previousScale;
            } else if (currentScale < minScale) {
                currentScale = minScale;
                scaleFactor = minScale / previousScale;
            }

            // If the zoomed image fits on either axis, it is scaled about the view centre and
            // recentred on both axes. A centred translation already lies in the clamp range
            // whether the content is larger or smaller. Otherwise it scales about the pinch focus
            // and is clamped.
            if (contentWidth * currentScale <= viewWidth
                    || contentHeight * currentScale <= viewHeight) {
                matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
                matrix.getValues(matrixValues);
                float redundantXSpaceByCenter = (viewWidth - contentWidth * currentScale) / 2;
                float redundantYSpaceByCenter = (viewHeight - contentHeight * currentScale) / 2;
                matrix.postTranslate(redundantXSpaceByCenter - matrixValues[Matrix.MTRANS_X],
                        redundantYSpaceByCenter - matrixValues[Matrix.MTRANS_Y]);
            } else {
                matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(),
                        detector.getFocusY());

                fixTranslation();
            }

            return true;
        }
    }

    private class GestureListener extends
            GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!zoomEnabled) {
                return false;
            }

            float targetScale;
            float previousScale = currentScale;

            // Only an exact 1x zooms in to 2x. Any other scale, such as a pinch result of 1.5,
            // returns to 1x.
            if (previousScale == minScale) {
                targetScale = maxScale;
                currentScale = maxScale;
            } else {
                targetScale = minScale;
                currentScale = minScale;
            }

            float scaleDelta = targetScale / previousScale;
            matrix.postScale(scaleDelta, scaleDelta, viewWidth / 2, viewHeight / 2);
            matrix.getValues(matrixValues);
            float redundantXSpaceByCenter = (viewWidth - contentWidth * currentScale) / 2;
            float redundantYSpaceByCenter = (viewHeight - contentHeight * currentScale) / 2;
            matrix.postTranslate(redundantXSpaceByCenter - matrixValues[Matrix.MTRANS_X],
                    redundantYSpaceByCenter - matrixValues[Matrix.MTRANS_Y]);

            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap arrives only after the double-tap timeout, so a double tap
            // does not also reach tapListener.
            if (tapListener != null) {
                tapListener.onTap(e);
            }

            return super.onSingleTapConfirmed(e);
        }
    }

    public interface OnTapListener {
        void onTap(MotionEvent e);
    }
}
