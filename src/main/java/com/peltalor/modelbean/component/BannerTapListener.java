/*
 * Turns a tap on the header banner into a click on the matching bean, which is passed to the
 * pager's listener.
 */
package com.peltalor.modelbean.component;

import android.view.MotionEvent;

import com.peltalor.modelbean.bean.NewBean;

/**
 * Custom Widget
 */
class BannerTapListener implements TouchImageView.OnTapListener {
    final HeaderScrollPager pager;
    BannerTapListener(HeaderScrollPager pager) {
        super();
        this.pager = pager;
    }
    @Override
    public void onTap(MotionEvent e) {
        int itemIndex = pager.viewPager.getCurrentItem();
        int itemSize = pager.newBeans.size();
        if (itemSize > 1) {
            //轮播时定位时实际集合下标（如共三个items，外界调用中实际为1，2，3，定位时实际为0，1，2）
            if (itemIndex == 0) {
                itemIndex = itemSize - 1;
            } else if (itemIndex == ++itemSize) {
                itemIndex = 0;
            } else {
                itemIndex--;
            }
        }
        pager.listener.onBeanClick(pager.newBeans.get(itemIndex));
    }
}
