/*
 * Pages through image URLs, reusing three page views in rotation: position p uses views[p % 3], so
 * positions 0, 3 and 6 share one view. instantiateItem moves that view into the container and
 * hands the page's URL and TouchImageView to the e_2 call chain. destroyItem leaves views in
 * place, and POSITION_NONE makes pages be recreated after any data change.
 */
package com.peltalor.modelbean.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.b.a.e_2;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.component.TouchImageView;

public class SimpleImagePagerAdapter extends PagerAdapter {
	
	Activity activity;
	View[] views;
	String[] imageUrls;
	int count = 0;
	
	public SimpleImagePagerAdapter(Activity activity, View[] views, String[] imageUrls) {
		this.activity = activity;
		this.count = imageUrls.length;
		this.imageUrls = imageUrls;
		this.views = views;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// views needs at least three entries once count reaches 3, or this index throws
		// ArrayIndexOutOfBoundsException.
		View view = views[(position % 3)];
		// The reused view may still be attached from an earlier position, so it is removed before
		// being added again.
		container.removeView( view );
		TouchImageView titv = (TouchImageView) view.findViewById( R.id.image_content );
		container.addView( view );
		String imageUrl = imageUrls[position];
		e_2.a( activity ).a( imageUrl ).a( titv );
		return view;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
