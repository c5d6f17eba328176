/*
 * Shows a bitmap fitted and centred through an image matrix, draws an optional CropOverlay on top,
 * and turns touches into overlay drags. A touch down asks the overlay which part was hit, each
 * move passes the finger delta since the previous event, and up or cancel ends the drag and
 * redraws.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Custom Widget
 * 显示待裁剪的图片（居中适配），其上绘制裁剪框并把拖动交给裁剪框
 */
public class CropImageView extends ImageView {

	private CropOverlay overlay;
	private int dragEdge = 1;			// CropOverlay.hitTest 的结果
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 未完成布局时延后到布局之后再设置
	 */
	public void setBitmap(Bitmap bitmap, boolean reset) {
		if (getWidth() <= 0 || getHeight() <= 0) {
			// Before layout the view has no size to fit the image into, so the same call is posted
			// as a CropTask to run after layout.
			post(new CropTask(this, bitmap, reset));
			return;
		}
		setScaleType(ScaleType.MATRIX);
		super.setImageBitmap(bitmap);
		if (reset && bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			setImageMatrix(matrix);
		}
	}

	public void addCropOverlay(CropOverlay overlay) {
		this.overlay = overlay;
		invalidate();
	}

	public CropOverlay getCropOverlay() {
		return overlay;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (overlay != null) {
			overlay.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (overlay == null || !overlay.isActive()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragEdge = overlay.hitTest(event.getX(), event.getY());
			// 1 means nothing was hit and no mode is set; 32 starts a move and any other result a
			// resize.
			if (dragEdge != 1) {
				overlay.setMode(dragEdge == 32 ? CropOverlay.DragMode.Move : CropOverlay.DragMode.Grow);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			overlay.dragHandle(dragEdge, event.getX() - lastX, event.getY() - lastY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			overlay.setMode(CropOverlay.DragMode.None);
			dragEdge = 1;
			invalidate();
			break;
		}
		// The position is stored after every event, down included, so the first move's delta is
		// measured from the touch point.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
