/*
 * Updates the page counter text of ImagesActivity whenever the view pager settles on a new page.
 */
package com.peltalor.modelbean.activity;

import android.support.v4.view.ViewPager;

class ImagesPageChangeListener implements ViewPager.OnPageChangeListener {
	final ImagesActivity activity;
	
	ImagesPageChangeListener(ImagesActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageSelected(int position) {
		// The position is zero-based, so with pageCount 5, selecting position 0 shows "1/5" and
		// position 4 shows "5/5".
		activity.pageIndicator.setText((position+1)+"/"+activity.pageCount);
	}

}
