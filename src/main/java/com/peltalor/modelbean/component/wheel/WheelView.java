/*
 * Draws a vertical picker wheel: a StaticLayout of the item texts around currentItem shifted by
 * scrollOffset, the current item in a separate layout, a label to its right, two divider lines and
 * fading top and bottom shadows. Touches go to a GestureDetector driven by WheelGestureListener.
 * scrollItems adds to scrollOffset and moves currentItem whenever the offset passes whole items.
 * Animated scrolling runs on a Scroller advanced by messages to WheelScrollHandler that
 * scheduleMessage posts. snapToItem settles the wheel on an item after release, and stopScrolling
 * ends a scroll. Changes to the adapter, the label or cyclic null the cached layouts, which
 * measureWidth or onDraw rebuild lazily.
 */
package com.peltalor.modelbean.component.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

public class WheelView extends View {

    /**
     * Opaque white fading to transparent; used as the gradient for both shadows, so items fade
     * toward the top and bottom edges.
     */
    private static final int[] shadowColors = new int[] { 0xFFFFFFFF, 0x00FFFFFF, 0x00FFFFFF };
    /**
     * 定义字体大小
     */
    public int textSize;

    /**
     * Gray paint for the two lines framing the center item.
     */
    Paint dividerPaint;

    //每一个item的绘制样式
    private TextPaint itemPaint;
    //label的绘制样式
    private TextPaint labelPaint;

    /**
     * 所有可见item组成的StaticLayout
     */
    private StaticLayout itemsLayout;
    /**
     * label所对应的StaticLayout
     */
    private StaticLayout labelLayout;
    /**
     * 显示currentItem的StaticLayout
     */
    private StaticLayout currentLayout;
    /**
     * 滚轮的label
     */
    private String label;
    /**
     * 绘制item时的上下偏移
     */
    private final int itemPadding = textSize / 5;
    /**
     * 滚轮的背景
     */
    private Drawable backgroundDrawable;
    /**
     * 滚轮的上下阴影效果
     */
    private GradientDrawable topShadow, bottomShadow;

    /**
     * 滚轮适配器
     */
    WheelAdapter adapter = null;
    /**
     * 当前选中的item，任意时刻下中间被框出的item
     */
    int currentItem = 0;
    /**
     * item绘制空间的宽度
     */
    private int itemsWidth = 0;
    /**
     * label绘制空间的宽度
     */
    private int labelWidth = 0;
    /**
     * 显示的item的个数
     */
    private int visibleItems = 5;
    /**
     * 每个item的高度
     */
    private int cachedItemHeight = 0;
    /**
     * 滚轮标识，滚轮是否正在滚动
     */
    boolean isScrolling;
    /**
     * 滚动偏移量
     */
    int scrollOffset;
    /**
     * 手势处理
     */
    private GestureDetector gestureDetector;
    /**
     * 滚动
     */
    Scroller scroller;
    /**
     * 滚动开始时的偏移量
     */
    int flingStartOffset;
    /**
     * touch是否可用
     */
    private boolean touchEnabled = true;
    /**
     * 是否滚轮中心Item循环处理
     */
    boolean cyclic = false;

    /**
     * 滚轮改变时需要通知的事件
     */
    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    /**
     * 滚轮滚动时需要通知的事件
     */
    private List<OnWheelScrollListener> scrollListeners = new LinkedList<OnWheelScrollListener>();
    /**
     * 处理滚轮滚动事件
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new WheelGestureListener(this);

    /**
     * smoothScrollTo发送的滚动消息
     */
    private final int msgSetup = 0;
    /**
     * snapToItem发送的摆正消息
     */
    private final int msgFling = 1;
    /**
     * 消息传播
     */
    Handler handler = new WheelScrollHandler(this);

    /**
     * All three constructors go through initView, so the detector, scroller and divider paint
     * always exist.
     */
    public WheelView(Context context) {
        super(context);
        initView(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Long press detection is switched off in the detector.
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        // This Scroller is started by snapToItem and smoothScrollTo; WheelScrollHandler advances
        // it through the posted messages.
        scroller = new Scroller(context);
        dividerPaint = new Paint();
        dividerPaint.setColor(Color.GRAY);
    }

    /**
     * 返回这个滚轮的数据适配器
     * @return
     */
    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * 设置这个滚轮的适配器
     * @param adapter
     */
    public void setAdapter(WheelAdapter adapter) {
        // resetLayouts also zeroes scrollOffset; currentItem is kept unchanged even if the new
        // adapter is shorter.
        this.adapter = adapter;
        resetLayouts();
        invalidate();
    }

    /**
     * 设置显示item的数量
     * @param count
     */
    public void setVisibleItems(int count) {
        // Only invalidates, so existing layouts and the measured height keep the old count until
        // they are rebuilt and the view is measured again.
        visibleItems = count;
        invalidate();
    }

    /**
     * 设置label字符串
     * @param label
     */
    public void setLabel(String label) {
        // Only a new or different label drops labelLayout; buildLayouts recreates it when
        // labelWidth is above 0.
        if (this.label == null || !this.label.equals(label)) {
            this.label = label;
            labelLayout = null;
            invalidate();
        }
    }

    /**
     * 添加滚轮改变的监听器
     * @param listener
     */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * 通知所有的改变监听器，item值发生了改变
     * @param oldValue old value
     * @param newValue new value
     */
    protected void notifyChanged(int oldValue, int newValue) {
        // Listeners run in the order they were added, and one added twice runs twice.
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /**
     * 通知所有的滚轮事件，当滚轮滚动开始时
     */
    protected void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : scrollListeners) {
            listener.onScrollingStarted(this);
        }
    }

    /**
     * 通知所有的滚轮事件，当滚轮滚动结束时
     */
    protected void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : scrollListeners) {
            listener.onScrollingFinished(this);
        }
    }

    /**
     * 返回当前滚轮中间被框中的item的排序位置
     * @return current item position
     */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * @return current item
     */
    public String getCurrentText() {
        return getItemText(currentItem);
    }

    /**
     * 根据指定的索引，设置滚轮的选中值
     * @param index the item index
     * @param animated 是否动画效果
     */
    public void setCurrentItem(int index, boolean animated) {

        // An absent or empty adapter leaves the selection unchanged.
        if ((adapter == null) || (adapter.getItemsCount() == 0)) {
            return;
        }

        // Cyclic wheels wrap out-of-range indexes, so with 12 items -1 becomes 11 and 13 becomes
        // 1; non-cyclic wheels ignore them.
        if (index < 0 || index >= adapter.getItemsCount()) {
            if (cyclic) {

                while (index < 0) {
                    index += adapter.getItemsCount();
                }
                index %= adapter.getItemsCount();
            } else {
                return;
            }
        }
        //设置的索引与当前中间的item不同时才更新
        if (index != currentItem) {
            // The animated path scrolls by the index difference over 400 ms, and currentItem then
            // changes step by step through scrollItems.
            if (animated) {
                smoothScrollTo(index - currentItem, 400);
            } else {
                // The immediate path zeroes the offset and tells listeners both the old and the
                // new index.
                resetLayouts();
                int old = currentItem;
                currentItem = index;
                notifyChanged(old, currentItem);
                invalidate();
            }
        }
    }

    public void selectItem(int index){
        setCurrentItem(index, false);
    }

    /**
     * 设置是否滚轮循环滚动
     * @param cyclic
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
        resetLayouts();
    }

    /**
     * 重置布局
     */
    private void resetLayouts() {

        // With itemsLayout null, the next onDraw rebuilds the text around the current currentItem.
        itemsLayout = null;
        currentLayout = null;
        scrollOffset = 0;
    }

    /**
     * 初始化本地画笔
     */
    private void initPaints() {

        //设置默认UI样式
        if (null == itemPaint) {

            // Paints are created once, with textSize as it is at the first measure; later changes
            // to textSize do not reach them.
            itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            itemPaint.setTextSize(textSize);
        }

        if (null == labelPaint) {
            labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            labelPaint.setTextSize(textSize);
            // labelPaint also draws currentLayout, so the selected item uses the label's color and
            // shadow.
            labelPaint.setShadowLayer(0.1f, 0, 0.1f, 0xFFC0C0C0);
        }

        if (null == backgroundDrawable) {
        }

        if (null == topShadow) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        }

        if (null == bottomShadow) {
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        }
        // Runs on every measureWidth call, so the background is reset to white each time.
        setBackgroundColor(Color.WHITE);

    }

    /**
     * 计算每个滚轮的高度
     * @param layout
     */
    private int getDesiredHeight(Layout layout) {

        if (layout == null) {
            return 0;
        }

        // Example: item height 60, 5 visible items and itemPadding 0 give 290.
        int desired = getItemHeight() * visibleItems - itemPadding * 2 - 10;

        // Check against our minimum height
        desired = Math.max(desired, getSuggestedMinimumHeight());

        return desired;
    }

    /**
     * 根据item的索引返回对应的字符串
     * @param index
     * @return
     */
    private String getItemText(int index) {

        String text = null;

        if ((adapter != null) && (adapter.getItemsCount() != 0)) {

            int count = adapter.getItemsCount();
            // Cyclic wheels map any index onto the items, so with 10 items -3 gives 7 and 12 gives
            // 2; otherwise an out-of-range index gives null.
            if ((index >= 0 && index < count) || cyclic) {

                while (index < 0) {
                    index += count;
                }
                index = index % count;
                text = adapter.getItem(index);
            }
        }
        return text;
    }

    /**
     * 根据当前item对应的索引构造item的集合
     * @param useCurrent
     * @return the given items
     */
    private String buildItemsText(boolean useCurrent) {
        StringBuilder itemsText = new StringBuilder();

        // Example: 5 visible items give 3 extra items on each side, so 7 lines run from
        // currentItem-3 to currentItem+3. Null texts become empty lines, so each item keeps its
        // line position.
        int addItems = visibleItems / 2 + 1;
        int leftItem = currentItem - addItems;
        int rightItem = currentItem + addItems;
        for (int i = leftItem; i <= rightItem; i++) {

            // isScrolling is passed in as useCurrent: when not scrolling, the current line is left
            // blank because currentLayout draws that item.
            if (useCurrent || i != currentItem) {

                String text = getItemText(i);
                if (text != null) {
                    itemsText.append(text);
                }
            }
            if (i < rightItem) {
                itemsText.append("\n");
            }
        }
        return itemsText.toString();
    }

    /**
     * 计算control宽度，可以根据绘制位置的第一个和最后一个item的长度按照字符计算
     * @return item的最大长度
     */
    private int getMaxTextLength() {

        WheelAdapter adapter = getAdapter();
        if (adapter == null) {
            return 0;
        }

        int adapterLength = adapter.getMaxTextLength();
        // A positive length from the adapter wins, so the scan below runs only when the adapter
        // reports 0 or less.
        if (adapterLength > 0) {
            //如果找到适配器有指定长度，返回这个长度
            return adapterLength;
        }

        String maxText = null;
        //偏移
        int addItems = visibleItems / 2;
        //绘制的第一个位置
        int start = Math.max(currentItem - addItems, 0);
        //绘制的最后一个位置
        int end = Math.min(currentItem + visibleItems, adapter.getItemsCount());
        for (int i = start; i < end; i++) {
            String text = adapter.getItem(i);
            if (text == null) {
                continue;
            }
            if (maxText == null || maxText.length() < text.length()) {
                maxText = text;
            }
        }

        return maxText != null ? maxText.length() : 0;
    }

    /**
     * 获取单个item的高度
     * @return the item height
     */
    final int getItemHeight() {
        // Once a height has been measured from the layout it is kept for the life of the view.
        if (cachedItemHeight != 0) {
            return cachedItemHeight;
        }

        if (itemsLayout != null && itemsLayout.getLineCount() > 2) {
            cachedItemHeight = itemsLayout.getLineTop(2) - itemsLayout.getLineTop(1);
            return cachedItemHeight;
        }

        // Until itemsLayout has more than two lines this falls back to the view height divided by
        // visibleItems, without caching: 300 / 5 gives 60.
        return getHeight() / visibleItems;
    }

    /**
     * 计算控件的宽度
     * @param widthSize
     * @param mode
     * @return current width
     */
    private int measureWidth(int widthSize, int mode) {
        initPaints();

        int width;
        int maxLength = getMaxTextLength();
        if (maxLength > 0) {
            // Width equals the character count times the rounded-up width of "0": 4 characters at
            // 20.3 px give 4 * 21 = 84, and the next line adds 10 for 94.
            itemsWidth = (int) (maxLength * FloatMath.ceil(Layout.getDesiredWidth("0", itemPaint)));
        }else{
            itemsWidth = 0;
        }
        itemsWidth += 10; // make it some more

        labelWidth = 0;
        if (label != null && label.length() > 0) {
            labelWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(label, labelPaint));
        }

        boolean recalculate = false;
        if (mode == MeasureSpec.EXACTLY) {
            width = widthSize;
            recalculate = true;
        } else {
            // Wrap-content width is items plus label plus 20 of padding, plus an 8-pixel gap when
            // there is a label.
            width = itemsWidth + labelWidth + 20;
            if (labelWidth > 0) {
                width += 8;
            }

            width = Math.max(width, getSuggestedMinimumWidth());

            if (mode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
                recalculate = true;
            }
        }

        if (recalculate) {
            // Example: itemsWidth 94, labelWidth 40 and width 120 give maxSize 92, itemsWidth 94 *
            // 92 / 134 = 64 and labelWidth 120 - 28 - 64 = 28. Without a label, items take maxSize
            // + 8.
            int maxSize = width - 8 - 20;

            if (maxSize <= 0) {
                labelWidth = itemsWidth = 0;
            }
            if (labelWidth > 0) {
                itemsWidth = (int) ((double) itemsWidth * maxSize / (itemsWidth + labelWidth));
                labelWidth = width - 8 - 20 - itemsWidth;
            }else{
                itemsWidth = maxSize + 8;
            }
        }

        // Building the layouts here lets onMeasure read itemsLayout's height right after this
        // call.
        if (itemsWidth > 0) {
            buildLayouts(itemsWidth, labelWidth);
        }

        return width;
    }

    /**
     * 初始化滚轮的布局
     * @param itemsWidth
     * @param labelWidth
     */
    private void buildLayouts(int itemsWidth, int labelWidth) {
        // Text layout
        if (itemsLayout != null && itemsLayout.getWidth() <= itemsWidth) {
            itemsLayout.increaseWidthTo(itemsWidth);
        } else {
            // A layout no wider than the new width is widened in place, and a missing or wider one
            // is rebuilt. The texts are right-aligned when a label follows them and centered
            // otherwise.
            itemsLayout = new StaticLayout(buildItemsText(isScrolling),
                    itemPaint, itemsWidth, labelWidth > 0 ?
                    Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER,1,10, false);
        }

        // While scrolling, currentLayout is null and the current item is drawn as part of
        // itemsLayout. Otherwise it is rebuilt when missing or too wide and widened in place when
        // not. A null item text becomes an empty string.
        if (!isScrolling && (currentLayout == null || currentLayout.getWidth() > itemsWidth)) {
            String text = getAdapter() != null ? getAdapter().getItem(currentItem) : null;
            if (text == null) {
                text = "";
            }
            currentLayout = new StaticLayout(text, labelPaint, itemsWidth, labelWidth > 0 ?
                    Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER,1,10, false);
        } else if (isScrolling) {
            currentLayout = null;
        } else {
            currentLayout.increaseWidthTo(itemsWidth);
        }

        if (labelWidth > 0) {
            if (labelLayout != null && labelLayout.getWidth() <= labelWidth) {
                labelLayout.increaseWidthTo(labelWidth);
            } else {
                labelLayout = new StaticLayout(label, labelPaint,
                        labelWidth, Layout.Alignment.ALIGN_NORMAL,1,10, false);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // measureWidth builds itemsLayout, so getDesiredHeight below has lines to measure.
        int width = measureWidth(widthSize, widthMode);

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Returns 0 when no layout could be built, as happens when itemsWidth is 0.
            height = getDesiredHeight(itemsLayout);

            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Rebuilds after resetLayouts: a view never measured measures itself with its current
        // width as exact, and otherwise the cached widths are reused.
        if (itemsLayout == null) {
            if (itemsWidth == 0) {
                measureWidth(getWidth(), MeasureSpec.EXACTLY);
            } else {
                buildLayouts(itemsWidth, labelWidth);
            }
        }

        if (itemsWidth > 0) {
            // Items and labels are drawn shifted 10 pixels right and itemPadding up.
            canvas.save();
            // Skip padding space and hide a part of top and bottom items
            canvas.translate(10, - itemPadding);
            drawItems(canvas);
            drawLabels(canvas);
            canvas.restore();
        }

        drawDividers(canvas);
        drawShadows(canvas);
    }

    /**
     * 绘制顶部和底部的着色效果
     * draws shadows on top and bottom of control
     * @param canvas the canvas for drawing
     */
    private void drawShadows(Canvas canvas) {
        // Each shadow covers one item slot: height 300 with 5 visible items gives 0..60 at the top
        // and 240..300 at the bottom.
        topShadow.setBounds(0, 0, getWidth(), getHeight()/visibleItems);
        topShadow.draw(canvas);

        bottomShadow.setBounds(0, getHeight() - getHeight()/visibleItems, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    /**
     * 画label
     * @param canvas
     */
    private void drawLabels(Canvas canvas) {

        labelPaint.setColor(0xFF3A3A3A);
        labelPaint.drawableState = getDrawableState();

        Rect bounds = new Rect();
        itemsLayout.getLineBounds(visibleItems / 2, bounds);

        // draw label
        if (labelLayout != null) {
            canvas.save();
            // The 8-pixel gap matches the one reserved in measureWidth.
            canvas.translate(itemsLayout.getWidth() + 8, bounds.top);
            labelLayout.draw(canvas);
            canvas.restore();
        }

        // draw current value
        if (currentLayout != null) {
            canvas.save();
            // The current item moves with scrollOffset like the other items.
            canvas.translate(0, bounds.top + scrollOffset);
            currentLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 画所有的item
     * @param canvas
     */
    private void drawItems(Canvas canvas) {
        canvas.save();

        int top = itemsLayout.getLineTop(1);
        canvas.translate(0, - top + scrollOffset);

        itemPaint.setColor(0xFFA2A2A2);
        itemPaint.drawableState = getDrawableState();
        itemsLayout.draw(canvas);

        canvas.restore();
    }

    /**
     * 画分隔线
     * @param canvas
     */
    private void drawDividers(Canvas canvas) {
        // Example: height 300 and item height 60 put the lines at 120 and 180.
        int top = getHeight()/2;
        int left = getItemHeight()/2;

        canvas.drawLine(0.0F, top - left, getWidth(), top - left, dividerPaint);
        canvas.drawLine(0.0F, top + left, getWidth(), top + left, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //手势未处理的抬起事件时，将滚轮摆正
        if (touchEnabled && getAdapter() != null && !gestureDetector.onTouchEvent(event)
                && event.getAction() == MotionEvent.ACTION_UP) {
            snapToItem();
        }
        return true;
    }


    void scrollItems(int delta) {

        // A positive offset moves toward earlier items. Example: item height 60 and offset 130
        // give count 2, so pos is currentItem-2 and 10 pixels of offset remain.
        scrollOffset += delta;

        int count = scrollOffset / getItemHeight();
        int pos = currentItem - count;
        if (cyclic && adapter.getItemsCount() > 0) {
            // fix position by rotating
            while (pos < 0) {
                pos += adapter.getItemsCount();
            }
            pos %= adapter.getItemsCount();
        } else if (isScrolling) {
            // fix position
            if (pos < 0) {
                // While scrolling on a non-cyclic wheel, count is trimmed to the distance to the
                // end, so the overshoot stays in the offset. Example: currentItem 1 and offset 130
                // give pos 0, and 70 pixels remain.
                count = currentItem;
                pos = 0;
            } else if (pos >= adapter.getItemsCount()) {
                count = currentItem - adapter.getItemsCount() + 1;
                pos = adapter.getItemsCount() - 1;
            }
        } else {
            // When not scrolling, pos is clamped but count is not, so the leftover offset is
            // reduced by every item passed.
            pos = Math.min(Math.max(pos, 0), adapter.getItemsCount() - 1);
        }
        // Saved first because setCurrentItem resets scrollOffset to 0.
        int offset = scrollOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);

        } else {
            invalidate();
        }

        //更新滚动偏移量
        scrollOffset = offset - count * getItemHeight();
        // An offset above the view height is folded back: height 300 and offset 700 give 400.
        if (scrollOffset > getHeight()) {
            scrollOffset = scrollOffset % getHeight() + getHeight();
        }

    }

    final void scheduleMessage(int messageID){
        // Pending setup and fling messages are dropped first, so only one message chain drives the
        // Scroller.
        cancelMessages();
        handler.sendEmptyMessage(messageID);
    }

    final void cancelMessages(){
        handler.removeMessages(msgSetup);
        handler.removeMessages(msgFling);
    }

    final void snapToItem() {

        if(adapter != null){
            // The snap Scroller starts at 0, so flingStartOffset is reset to match.
            flingStartOffset = 0;
            int offset = scrollOffset;
            int itemHeight = getItemHeight();

            //偏移量 不够一个item 辨别上下是否可以
            boolean needToIncrease = offset > 0 ?
                    currentItem < adapter.getItemsCount(): currentItem > 0;
            // Offsets past half an item head for the next item: with item height 60, offset 40
            // becomes 40 - 61 = -21, while 20 stays 20. Non-cyclic wheels do this only when
            // needToIncrease holds.
            if((cyclic || needToIncrease) && Math.abs((float) offset) > (float) itemHeight / 2){

                if(offset < 0){
                    offset += itemHeight + 1;
                } else {
                    offset -= itemHeight + 1;
                }
            }

            // An offset of at most 1 pixel counts as aligned, so the wheel stops at once instead
            // of animating.
            if(Math.abs(offset) > 1){
                int time = 400;
                scroller.startScroll(0, 0, 0, offset , time);
                scheduleMessage(msgFling);
            }else {
                stopScrolling();
            }
        }
    }

    final void markScrolling() {

        // Listeners hear about the start only once, on the change from not scrolling to scrolling.
        if(!isScrolling) {
           isScrolling = true;
           notifyScrollingStarted();
        }
    }

    void stopScrolling() {
        // Listeners are told only if a scroll was active, but the layouts are reset every time, so
        // currentLayout comes back at the next draw.
        if(isScrolling) {
            notifyScrollingFinished();
            isScrolling = false;
        }
        resetLayouts();
        invalidate();
    }


    public interface OnWheelChangedListener {

        void onChanged(WheelView wheel, int oldValue, int newValue);
    }


    public interface OnWheelScrollListener {
        /**
         * 滚动监听器开始，滚动开始的时候
         * Callback method to be invoked when scrolling started.
         * @param wheel the wheel view whose state has changed.
         */
        void onScrollingStarted(WheelView wheel);
        /**
         * 滚动监听器的结束回调，滚动结束的时候
         * Callback method to be invoked when scrolling ended.
         * @param wheel the wheel view whose state has changed.
         */
        void onScrollingFinished(WheelView wheel);
    }

    /**
     * Scrolls from the current offset to items * itemHeight: 3 items at 60 pixels from offset 10
     * gives startScroll(0, 10, 0, 170, time). forceFinished stops any animation already running.
     */
    public void smoothScrollTo(int items, int time){

        scroller.forceFinished(true);
        flingStartOffset = scrollOffset;
        int endY = items * getItemHeight();
        scroller.startScroll(0, flingStartOffset, 0, endY - flingStartOffset, time);
        scheduleMessage(msgSetup);
        markScrolling();
    }
}
