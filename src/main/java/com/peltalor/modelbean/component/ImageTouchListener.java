/*
 * Forwards each touch on a TouchImageView to that view's gesture detector, and also to its scale
 * detector when zoom is enabled. With zoom enabled it then runs a one-finger drag state machine on
 * fields of that view. ACTION_DOWN records the start and last points and sets touchMode to 1.
 * ACTION_MOVE, only in that mode, moves the view's matrix by the finger delta as passed through
 * computeDragDelta, then calls fixTranslation. ACTION_UP ends the mode and treats a release close
 * to the start as a click, and after each event the matrix is applied and the view redrawn.
 */
package com.peltalor.modelbean.component;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps no state of its own; the points, the mode and the matrix all live on the TouchImageView it
 * mutates.
 */
class ImageTouchListener implements View.OnTouchListener {
    final TouchImageView touchImage;

    ImageTouchListener(TouchImageView touchImage) {
        this.touchImage = touchImage;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // 在滑动及缩放事件发生时处理手势
        touchImage.gestureDetector.onTouchEvent(event);
        if(touchImage.zoomEnabled){
            // 在滑动及缩放事件发生时处理手势
            touchImage.scaleDetector.onTouchEvent(event);
            PointF currentPoint = new PointF(event.getX(), event.getY());
            switch(event.getAction()){
                // 手指按下屏幕
                case MotionEvent.ACTION_DOWN:
                    touchImage.lastPoint.set(currentPoint);
                    // startPoint stays fixed for the whole gesture so ACTION_UP can measure total
                    // travel, while lastPoint moves on with every ACTION_MOVE.
                    touchImage.startPoint.set(touchImage.lastPoint);
                    // 进入拖动模式
                    touchImage.touchMode = 1;
                    break;
                // 手指在屏幕滑动
                case MotionEvent.ACTION_MOVE:
                    if(touchImage.touchMode == 1){
                        // 拖动事件发生
                        float deltaX = currentPoint.x - touchImage.lastPoint.x;	// x轴移动距离
                        float deltaY = currentPoint.y - touchImage.lastPoint.y;	// y轴移动距离
                        // Example: contentWidth 400 at currentScale 2 gives scaleWidth 800, which
                        // computeDragDelta receives together with viewWidth and the raw delta on
                        // the same axis.
                        float scaleWidth = touchImage.contentWidth * touchImage.currentScale;// 图片当前宽度
                        float scaleHeight = touchImage.contentHeight * touchImage.currentScale; // 图片当前高度
                        float fixTransX = touchImage.computeDragDelta(deltaX, touchImage.viewWidth, scaleWidth);
                        float fixTransY = touchImage.computeDragDelta(deltaY, touchImage.viewHeight, scaleHeight);
                        // 设置位置
                        touchImage.matrix.postTranslate(fixTransX, fixTransY);
                        // 修复位置
                        touchImage.fixTranslation();
                        // 更新位置
                        touchImage.lastPoint.set(currentPoint.x, currentPoint.y);
                        // 处理ViewPager滑动冲突
                        if(touchImage.canScrollX(deltaX)) {
                            // Stops a scrolling parent from taking over the gesture while the
                            // image can still move sideways in the direction of deltaX.
                            touchImage.getParent().requestDisallowInterceptTouchEvent(true);//表示父级不拦截
                        }
                    }
                    break;
                // 手指离开屏幕
                case MotionEvent.ACTION_UP:
                    // 只有在两个触摸点都离开后才置空模式
                    touchImage.touchMode = 0;

                    // 一次完整("点"的概念)的触摸事件过程中
                    // 滑动的距离
                    int xDiff = (int) Math.abs(currentPoint.x - touchImage.startPoint.x);
                    int yDiff = (int) Math.abs(currentPoint.y- touchImage.startPoint.y);

                    // Example: start (100,100) and release (102,101) give diffs 2 and 1, so a
                    // click fires; release (104,100) gives xDiff 4, so it does not. The int cast
                    // truncates, so 2.9 counts as 2.
                    if (xDiff < 3 && yDiff < 3) {
                        touchImage.performClick();
                    }
                    break;
                // Clearing the mode when one of two fingers lifts means moves of the remaining
                // finger do not drag until a new ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                    touchImage.touchMode = 0;
                    break;
            }
            // Runs for every event while zoom is on, so changes the scale detector made to the
            // matrix are shown too.
            touchImage.setImageMatrix(touchImage.matrix);
            touchImage.invalidate();//重绘
        }
        // Returning true consumes every event, so the view keeps getting the rest of the gesture
        // even when zoom is off.
        return true;
    }
}
