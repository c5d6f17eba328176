/*
 * Vertical layout whose first child is a refresh header and whose second child is a content view
 * implementing PullHeader; it is scrolled so the header stays hidden until pulled. A scrollY equal
 * to the header height is the rest position, values below it show part of the header, and values
 * below 0 mean the pull went past the whole header. onInterceptTouchEvent decides when a drag
 * begins, and onTouchEvent moves the content and sets the state. On release the view either starts
 * a refresh and springs the header fully open, or springs back to rest. The Scroller runs these
 * springs through computeScroll, and completeRefresh returns the view to rest once outside loading
 * ends.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class RefreshScrollView extends LinearLayout {

    private static final int stateNormal = 0x0001;
    private static final int stateReady = 0x0002;
    private static final int stateRefreshing = 0x0003;
    private Scroller scroller;

    int touchSlop = 0;
    private View contentView; // 滚动内容布局
    private View headerView; // 滚动内容的头
    /**
     * Starting at -1, which matches no state, makes the first setState always fire.
     */
    private int state = -1; // 当前滚动状态
    private boolean laidOut = false; // 标示是否已作过布局处理
    private float pullRatio = 0.5f; // 下拉时拖动比率

    float downY = 0, downX = 0; // 用于处理拖动的判断
    boolean dragging = false; // 标示是否已进入了拖动
    boolean enabled = false; // 标识下拉刷新是否已被开启
    private RefreshListener refreshListener; // 刷新事件监听
    private StateListener stateListener; // 状态更新的监听
    private PullListener pullListener;

    public RefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setTouchSlop(int touchSlop){
        this.touchSlop = touchSlop;
    }

    public void setPullRatio(float pullRatio){
        this.pullRatio = pullRatio;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 执行拉动式子视图布局功能

        if (changed && !laidOut) {
            contentView = getChildAt(1);
            headerView = getChildAt(0);

            // 初始化刷新内容布局参数
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView
                    .getLayoutParams();
            // The negative bottom margin of one header height lets the content reach the layout's
            // bottom once the header is scrolled out of view.
            lp.bottomMargin = -headerView.getHeight();
            contentView.setLayoutParams(lp);

            // 设置状态栏滚动偏移
            ((PullHeader) contentView).setHeaderOffset(headerView.getHeight());
            laidOut = true; // 仅做一次布局处理
            scrollTo(0, headerView.getHeight()); // 直接隐藏刷新栏
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's current position and invalidates again, so the
        // animation keeps going until the scroller finishes.
        if (!scroller.isFinished()) {
            if (scroller.computeScrollOffset()) {
                int oldX = getScrollX();
                int oldY = getScrollY();
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();
                if (oldX != x || oldY != y) {
                    scrollTo(x, y);
                }
                invalidate();
            }
        }
    }

    public void setPullEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 拦截只用于判断，不会处理具体的处理动作
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    // A new touch stops any running spring, so the finger takes over at the
                    // current offset.
                    scroller.abortAnimation();
                }
                downY = y;
                downX = x;
                // dragging starts out equal to the enabled flag and is what this method returns,
                // so with pull enabled the gesture is intercepted from its down event.
                dragging = enabled;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //如果不在头部，结束后弹回头部
                if (getScrollY() < headerView.getHeight()) {
                    smoothScrollTo(headerView.getHeight() - getScrollY());
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // A downward pull is taken only when not refreshing, past the slop, not scrolled
                // beyond rest, and with the content at its top; resetting downY measures the pull
                // from here.
                if (state != stateRefreshing && (y - downY) > touchSlop
                        && getScrollY() <= headerView.getHeight()
                        && ((PullHeader) contentView).isAtTop()) { // 必需最顶部，才启用
                    // 拖动处理
                    dragging = true;
                    downY = y;
                } else if (state != stateRefreshing
                        && (y - downY) < 0 // 往上滑动
                        && getScrollY() < headerView.getHeight()) { // 往上动
                    dragging = true;
                    downY = y;
                }
                break;
        }
        return dragging;
    }

    /**
     * 处理拖动时的具体滚动动作，滚动方向由Y轴的偏移决定
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && state != stateRefreshing) {
                    if (state == stateReady) { // 如果已达到下拉状态，需要启动刷新动作
                        setState(stateRefreshing);
                        // Scrolling by -scrollY lands on 0, which shows the whole header during
                        // the refresh, e.g. from -50 it moves 50.
                        smoothScrollTo(-getScrollY()); // 拉至顶端
                        if(pullListener != null){
                            pullListener.onPulling();
                        }
                    } else { // 否则直接还原到下拉之前
                        smoothScrollTo(headerView.getHeight() - getScrollY());
                        if(pullListener != null) {
                            pullListener.onPullReset();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging
                        && (ev.getY() - downY) > touchSlop) { // 已触发拖动的话,直接处理坐标偏移
                    // 移动 Y 偏移量
                    float dy = (downY - ev.getY()) * pullRatio;
                    scrollTo(getScrollX(), headerView.getHeight() + (int) dy);

                    if (getScrollY() < 0) {
                        setState(stateReady);
                    } else {
                        setState(stateNormal);
                    }

                    // 向父级容器请求，不要拦截
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if(pullListener != null){
                        pullListener.onPulling();
                    }
                }else {
                    if(pullListener != null){
                        pullListener.onPullReset();
                    }
                }
                break;
        }
        // Returning true keeps the rest of the gesture arriving here.
        return true;
    }

    /**
     * 绑定刷新监听，外部自定义
     */
    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 绑定状态监听，外部自定义
     */
    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    public void setPullListener(PullListener pullListener) {
        this.pullListener = pullListener;
    }

    /**
     * 滚动到差值
     *
     * @param dy 实际距离, 小于 0 向上弹, 大于 0 向下弹
     */
    void smoothScrollTo(int dy) {
        // dy is a distance from the current position, not a target; the animation lasts 500 ms.
        scroller.startScroll(getScrollX(), getScrollY(), getScrollX(), dy, 500);
        invalidate();
    }

    /**
     * 设置刷新头部状态栏状态
     *
     * @param value 状态值
     */
    private void setState(int value) {
        // Repeated calls with the same state are ignored, so listeners fire only on a change.
        if (state != value) {
            state = value;
            switch (state) {
                case stateNormal:
                    if (stateListener != null) {
                        stateListener.onStateNormal();
                    }
                    break;
                case stateReady:
                    if (stateListener != null) {
                        stateListener.onStateReady();
                    }
                    break;
                case stateRefreshing:
                    if (stateListener != null) {
                        stateListener.onStateRefreshing();
                    }
                    // 当前外部如果绑定了事件，则统一由外部调用处理，否则默认完成
                    if (refreshListener == null) {
                        completeRefresh();
                    } else {
                        refreshListener.onRefresh();
                    }
                    break;
            }
        }
    }

    /**
     * 由外部数据加载完成后，
     * 调用此方法复位头部视图
     */
    public void completeRefresh() {
        setState(stateNormal);
        // headerView stays null until the first layout, so an early call only resets the state.
        if (headerView != null) {
            smoothScrollTo(headerView.getHeight() - getScrollY());
        }
        if(pullListener != null){
            pullListener.onPullReset();
        }
    }

    /**
     * 刷新事件监听接口
     *
     */
    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * 状态监听
     *
     */
    public interface StateListener {
        void onStateNormal(); // 拉动中

        void onStateReady(); // 待刷新

        void onStateRefreshing(); // 执行刷新动作
    }


    public interface PullListener {

        void onPullReset();

        void onPulling();

    }

    /**
     * 下拉刷新的头
     *
     */
    public interface PullHeader {
        /**
         * 设置头部刷新偏移值,以显示隐藏刷新状态
         *
         * @param value 头部值
         */
        void setHeaderOffset(int value);

        /**
         * 是否已位于顶部(用于下拉模式时的判断)
         *
         * @return true 是, false 否
         */
        boolean isAtTop();
    }
}
