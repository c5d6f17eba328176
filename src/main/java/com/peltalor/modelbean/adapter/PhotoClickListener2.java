package com.peltalor.modelbean.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.peltalor.modelbean.R;

/**
 * Handles taps on PhotoGridAdapter cells, reading the adapter's selectMode and selectedPositions
 * directly. Outside select mode, a tap on the add cell, whose image tag is null, calls
 * showToolbar, and a photo tap does nothing. In select mode, the Integer position tag is toggled
 * in selectedPositions and child 1 of the image's parent, the marker, is set to match.
 */
class PhotoClickListener2 implements View.OnClickListener{
	final PhotoGridAdapter adapter;
	
	PhotoClickListener2(PhotoGridAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag(R.id.images_view)==null&&!adapter.selectMode){
			adapter.activity.showToolbar();
		}else{
			if (adapter.selectMode) {
				int position = (Integer) v.getTag(R.id.images_view);
				if (adapter.selectedPositions.contains(position)) {
					// Integer.valueOf makes remove work by value; remove(int) would remove by
					// index instead.
					adapter.selectedPositions.remove(Integer
							.valueOf(position));
					((ViewGroup) v.getParent()).getChildAt(1)
							.setSelected(false);
				} else {
					adapter.selectedPositions.add(Integer
							.valueOf(position));
					((ViewGroup) v.getParent()).getChildAt(1)
							.setSelected(true);
				}
			}
		}
		
	}

}
