/*
 * Builds a tab strip with a sliding underline above a ViewPager. init adds three children in a
 * fixed order: the horizontal tab container, a 3 px indicator aligned to the container's bottom,
 * and the pager placed below the indicator by id. setData makes one weighted TextView per title,
 * sizes the indicator from the screen width, marks the first tab as selected, and attaches the
 * page adapter and a page-change listener. moveIndicator recolours the tabs, animates the
 * indicator from the slot of currentIndex to the new slot, then stores the new index.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.ViewListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PagerView extends RelativeLayout{
    Context context;
    LinearLayout tabContainer;
    View indicator;
    ViewPager viewPager;
    List<View> views;
    List<TextView> tabViews;
    int tabPadding;
    int currentIndex = 0;
    private int indicatorOffset = 0;
    float indicatorWidth;
    int screenWidth;

    TabSelectListener listener;
    public interface TabSelectListener{
        void onTabSelected(int index);
    }


    public PagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PagerView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        tabPadding = getResources().getDimensionPixelOffset(R.dimen.lager_space);
        this.context = context;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        tabContainer = new LinearLayout(context);
        tabContainer.setBackgroundResource(R.color.infliter_bg);
        // The id is needed because the indicator's ALIGN_BOTTOM rule refers to it.
        tabContainer.setId(R.id.indicatorLayout);
        tabContainer.setLayoutParams(params1);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);

        indicator = new View(context);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,3);
        indicator.setId(R.id.indicator);
        params2.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.indicatorLayout);
        indicator.setBackgroundColor(getResources().getColor(R.color.main_theme_color));
        indicator.setLayoutParams(params2);

        viewPager = new ViewPager(context);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        params3.addRule(RelativeLayout.BELOW,R.id.indicator);
        viewPager.setPadding(0,2,0,0);
        viewPager.setBackgroundResource(R.color.activity_bg);
        viewPager.setLayoutParams(params3);

        addView(tabContainer);
        addView(indicator);
        addView(viewPager);
    }

    public void setData(List<String> titles,List<View> views,int screenWidth){
        this.screenWidth = screenWidth;
        tabViews = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            // Only the first tab starts in the theme colour, matching currentIndex 0.
            TextView tab = createTab(titles.get(i), i == 0 ? context.getResources().getColor(R.color.main_theme_color): context.getResources().getColor(R.color.detail_gray_text));
            tab.setTag(i);
            // Each tab carries its index in its tag and gets a click listener built around this
            // view.
            tab.setOnClickListener(new PagerClickListener(this));
            tabViews.add(tab);
            tabContainer.addView(tab);
        }
        // This must run after the tab loop because it divides by the number of tabs; an empty
        // title list makes that division throw ArithmeticException.
        layoutIndicator();
        // On the first call currentIndex is 0, so this animates from slot 0 to slot 0, which
        // simply places the indicator under the first tab.
        moveIndicator(0);

        viewPager.setAdapter(new ViewListPagerAdapter(views));
        viewPager.setOnPageChangeListener(new PagerPageChangeListener(this));
    }

    public void setOnTabSelectListener(TabSelectListener listener){
        this.listener = listener;
    }

    /**
     * 清空资源
     */
    public void clear(){
        // Detaching the adapter and page listener drops the pager's references to the page views
        // and to this view.
        viewPager.setAdapter(null);
        viewPager.setOnPageChangeListener(null);
        if(this.views!=null){
            this.views.clear();
        }
        if(tabViews!=null){
            tabViews.clear();
        }
    }
    /**
     * 创建标签
     * @param title
     * @param color
     */
    private TextView createTab(String title,int color){
        TextView tab = new TextView(context);
        tab.setSingleLine();
        tab.setTextSize(16);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, tabPadding, 0, tabPadding);
        // Zero width with weight 1 makes the container split its width equally among all tabs.
        LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
        params.weight=1;
        tab.setLayoutParams(params);
        tab.setTextColor(color);
        tab.setText(title);
        return tab;
    }


    /**
     * 设置指示器宽度和偏移值
     */
    private void layoutIndicator(){
        // The indicator takes 72/320 of the screen width and is centered in one tab's slot.
        // For screenWidth 1080 and two tabs, width = 243 and offset = (540 - 243) / 2 = 148.
        int width = (int) (screenWidth*72/320f);
        indicatorOffset = (screenWidth/tabViews.size() - width)/2;
        RelativeLayout.LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.width=width;
        indicator.setLayoutParams(params);
        indicatorWidth = width;
    }


    /**
     *  移动指示器
     *
     * @param clickIndex
     */
    void moveIndicator(int clickIndex){
        // Slot x = offset + (2 * offset + width) * index. In the 1080 px two-tab case, offset 148
        // and width 243 give a step of 539, so index 0 sits at 148 and index 1 at 687.
        TranslateAnimation translate = new TranslateAnimation(indicatorOffset+(indicatorOffset*2+indicatorWidth)*currentIndex, indicatorOffset+(indicatorOffset*2+indicatorWidth)*clickIndex,0,0);
        for (int i = 0; i < tabViews.size(); i++) {
            if(i == clickIndex){
                tabViews.get(i).setTextColor(context.getResources().getColor(R.color.main_theme_color));
            }else{
                tabViews.get(i).setTextColor(context.getResources().getColor(R.color.detail_gray_text));
            }
        }
        // The new index is stored only after the animation's start point was taken from the old
        // one.
        currentIndex = clickIndex;
        if(translate!=null){
            // fillAfter keeps the indicator drawn at the end position while the view itself stays
            // put, so each animation starts from the computed slot of currentIndex.
            translate.setFillAfter(true);
            /**
             * 设置移动的时间
             */
            translate.setDuration(300);
            indicator.startAnimation(translate);
        }
    }


}
