/*
 * Each run advances the pager's view pager by one item with a smooth scroll; it does no wrapping
 * itself.
 */
package com.peltalor.modelbean.component;

/**
 * Custom Widget
 */
class AutoScrollTask implements Runnable {
    final HeaderScrollPager pager;
    AutoScrollTask(HeaderScrollPager pager) {
        super();
        this.pager = pager;
    }
    @Override
    public void run() {
        int currentItem = pager.viewPager.getCurrentItem();
        pager.viewPager.setCurrentItem(++currentItem, true);
    }
}
