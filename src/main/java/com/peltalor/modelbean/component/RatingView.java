/*
 * Five-star rating bar that draws into an offscreen bitmap and copies that bitmap to the screen in
 * onDraw. setup fixes star size, spacing and the buffer, and must run before any drawing.
 * bindRating loads the starting score from a RatingBean by type, and setScore clamps a value and
 * redraws. Touch handling turns a horizontal drag or a tap into a star count taken from the x
 * position. When the gesture ends, notifyChanged writes a changed score back to the bean and calls
 * the ScoreCallback. release frees the buffer and drops the canvas.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.peltalor.modelbean.activity.EvaluateActivity;
import com.peltalor.modelbean.bean.RatingBean;

public class RatingView extends View {

    private int spacing = 0; // 分隔距离
    private int starSize = 0; // 图片的大小，也叫星星的直径
    private float starStep = 0f; // 分隔距离加星星大小的偏移值

    private Bitmap starFull = null;
    private Bitmap starEmpty = null;

    private Matrix matrix;

    private Canvas canvas;
    private Bitmap buffer;

    private int score = -1; // 当前评分
    private int lastScore = -1; // 上一次评分

    private RatingBean rating;
    private int ratingType;
    private EvaluateActivity.ScoreCallback listener;

    private boolean tracking = false; // 标记是否为点击事件
    private int touchSlop; // 最小触发滑动距离
    private float downX, downY; // 按下时记录

    public RatingView(Context context) {
        super(context);
        initTouchSlop();
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }

    // 条件：星星大小、分隔距离、星星图片、空星星图片

    /**
     * @param starSize 星星原图片的大小，获取 bitmap.getWidth() 即可
     * @param starFull
     * @param starEmpty
     */
    public void setup(int starSize, ViewGroup.LayoutParams lp, Bitmap starFull, Bitmap starEmpty) {
        this.matrix = new Matrix();
        this.starSize = starSize;
        // Spacing is a quarter of the star size: for a 40 px star, spacing is 10, starStep 50 and
        // the total width 250.
        this.spacing = starSize / 4;
        this.starFull = starFull;
        this.starEmpty = starEmpty;

        // 计算每颗星星的偏移步长
        this.starStep = this.spacing + this.starSize;
        // 计算总体宽度
        int w = (int) (this.starStep * 5);

        // 画布截取区域调整尺寸
        if (lp == null) {
            // 如果没有传递尺寸进来，取控件所指定的尺寸
            lp = this.getLayoutParams();
        }
        // The sizes are written into the params object in place; if no params were passed and none
        // are attached, the size is left as it is.
        if (lp != null) {
            lp.height = this.starSize;
            lp.width = w;
        }

        // The buffer is exactly five steps wide and one star tall.
        this.buffer = Bitmap.createBitmap(w, this.starSize, Bitmap.Config.ARGB_8888); // 评分参照

        this.canvas = new Canvas(this.buffer);
    }


    /**
     * @param rating 被评的订单,
     */
    public void bindRating(RatingBean rating, int ratingType) {
        this.rating = rating;
        this.ratingType = ratingType;
        // Type 1 reads the time score and type 2 the manner score; any other type leaves both
        // unchanged. Both fields get the same value, so nothing counts as changed until the user
        // picks a different score.
        switch (this.ratingType) {
            case 1:
                lastScore = rating.getTimeScore();
                score = rating.getTimeScore();
                break;
            case 2:
                lastScore = rating.getMannerScore();
                score = rating.getMannerScore();
                break;
            default:
                break;
        }
    }
    public void setScore(int s) {
        // Input is clamped: a touch at x 0 gives 0 and still selects one star, and a touch past
        // the end selects five.
        if (s < 1) {
            s = 1;
        }
        if (s > 5) {
            s = 5;
        }
        if (score != s) {
            drawStars(s);
        }
    }
    public void drawStars(int score) {
        this.score = score;

        // Each star starts half a spacing in, so with spacing 10 and size 40 the stars are drawn
        // at x 5, 55, 105, 155 and 205.
        int l =  (int)( this.spacing / 2.0f );
        int t = 0;

        // Clearing with CLEAR wipes the old stars, so fewer filled stars can replace more.
        this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        for (int i = 0; i < 5; i++) {
            // 填充星星
            if (i >= score) {
                this.canvas.drawBitmap(this.starEmpty, l, t, null);
            } else {
                this.canvas.drawBitmap(this.starFull, l, t, null);
            }
            l += this.spacing + this.starSize;
        }


        this.invalidate();
    }

    public void setOnRatingListener(EvaluateActivity.ScoreCallback listener) {
        this.listener = listener;
    }
    /**
     * 释放资源
     */
    public void release() {
        if (this.buffer != null) {
            this.buffer.recycle();
            this.buffer = null;
        }
        this.matrix = null;
        this.canvas = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                tracking = true;
                break;

            case MotionEvent.ACTION_MOVE:
                float offsetX = Math.abs(x - downX);
                float offsetY = Math.abs(y - downY);
                // A drag counts only after it passes the touch slop and is more horizontal than
                // vertical; from then on the parent may not take the gesture.
                if (offsetX > touchSlop && offsetX > offsetY) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The count is the step under the finger, rounded up: with starStep 50, x 120
                    // gives ceil(2.4) = 3 stars.
                    int updateStar = (int) Math.ceil(x / starStep);
                    setScore(updateStar);
                    tracking = false;
                } else if (offsetY > touchSlop) {
                    tracking = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Only a tap uses the down position; a drag already set the score during its
                // moves.
                if (tracking == true) {
                    setScore((int) Math.ceil(downX / starStep));
                }
                notifyChanged();
                break;

            case MotionEvent.ACTION_CANCEL:
                notifyChanged();
                break;
            default:
                break;
        }

        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    private void notifyChanged() {
        // Comparing with lastScore means a gesture that ends on the previous value reports
        // nothing.
        if (lastScore != score) {
            lastScore = score;
            if (this.rating != null) {
                this.rating.setRating(ratingType,score);

            }
            if(this.listener != null){
                this.listener.onSubmit();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvasC) {
        // 绘制出缓冲的星型条图片
        if (this.buffer != null && !this.buffer.isRecycled()) {
            // The identity matrix from setup draws the buffer at the view's origin.
            canvasC.drawBitmap(this.buffer, this.matrix, null);
        }
    }

}
