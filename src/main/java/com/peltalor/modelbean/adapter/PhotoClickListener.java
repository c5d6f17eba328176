/*
 * Handles a tap on a PhotoStripAdapter cell by starting ImagesActivity with the adapter's current
 * photo array as "photo" and the tapped cell's images_view position tag as the starting "page".
 */
package com.peltalor.modelbean.adapter;

import android.content.Intent;
import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ImagesActivity;

class PhotoClickListener implements View.OnClickListener{
	PhotoStripAdapter adapter;
	public PhotoClickListener(PhotoStripAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		Intent i = new Intent(adapter.activity,ImagesActivity.class);
		i.setAction(Intent.ACTION_SCREEN_OFF);
		i.putExtra("photo", adapter.photos);
		i.putExtra("page",(Integer)v.getTag(R.id.images_view));
		adapter.activity.startActivity(i);
	}
}
