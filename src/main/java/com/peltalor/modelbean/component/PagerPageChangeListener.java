/*
 * Keeps a PagerView in step with its ViewPager: each selected page first moves the indicator, then
 * is reported to the optional tab listener. Scroll progress callbacks do nothing.
 */
package com.peltalor.modelbean.component;

import android.support.v4.view.ViewPager;

class PagerPageChangeListener implements ViewPager.OnPageChangeListener {

    final PagerView pager;

    PagerPageChangeListener(PagerView pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        pager.moveIndicator(position);
        if (pager.listener != null) {
            pager.listener.onTabSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
