/*
 * Switches the owning PagerView's ViewPager to the page index stored in the clicked view's tag,
 * which must be an Integer.
 */
package com.peltalor.modelbean.component;

import android.view.View;

class PagerClickListener implements View.OnClickListener {

    final PagerView pager;

    PagerClickListener(PagerView pager) {
        this.pager = pager;
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        pager.viewPager.setCurrentItem(index);
    }
}
