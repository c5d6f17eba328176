/*
 * Shows one image per URL by reusing a small set of pre-built page views instead of creating one
 * view per page. instantiateItem picks the view for a position, moves it into the container, and
 * hands that page's URL and TouchImageView to the e_2 call chain. getItemPosition returns
 * POSITION_NONE, so notifyDataSetChanged (called by updateViews) makes the pager instantiate every
 * page again.
 */
package com.peltalor.modelbean.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.b.a.e_2;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.component.TouchImageView;

public class ImagePagerAdapter extends PagerAdapter {
	
	Activity activity;
	View lastView;
	View firstView;
	View[] views;
	String[] imageUrls;
	int count = 0;
	
	public ImagePagerAdapter(Activity activity, View lastView, View firstView, View[] views, String[] imageUrls) {
		this.activity = activity;
		this.count = imageUrls.length;
		this.imageUrls = imageUrls;
		this.views = views;
		this.lastView = lastView;
		this.firstView = firstView;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Pages are left in the container here; a view is detached only when instantiateItem reuses
	 * it.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		View view;
		// With 4 URLs, positions 0 and 1 use views[0] and views[1], 2 uses firstView and 3 uses
		// lastView. Otherwise 0 and count-2 use firstView, 1 and count-1 use lastView, and the
		// rest cycle by (position-2)%3. For count 7, positions 2, 3 and 4 use views[0], views[1]
		// and views[2].
		if ( count == 4 ) {
			if ( position == 2 ) {
				view = firstView;
			} else if ( position == 3 ) {
				view = lastView;
			} else {
				view = views[position];
			}
		} else if ( position == 0 || position == count - 2 ) {
			view = firstView;
		} else if ( position == 1 || position == count - 1 ) {
			view = lastView;
		} else {
			view = views[((position - 2) % 3)];
		}
		
		// The view may already be attached for another position, and adding a view that still has
		// a parent throws IllegalStateException, so it is removed first.
		container.removeView( view );
		TouchImageView titv = (TouchImageView) view.findViewById( R.id.image_content );
		container.addView( view );
		String imageUrl = imageUrls[position];
		e_2.a( activity ).a( imageUrl ).a( com.b.a.d.b.b_2.ALL ).a( titv );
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

	public void updateViews( View lastView, View firstView, View[] views, String[] imageUrls ) {
		this.lastView = lastView;
		this.firstView = firstView;
		this.views = views;
		this.count = imageUrls.length;
		this.imageUrls = imageUrls;
		this.notifyDataSetChanged();
	}

}
