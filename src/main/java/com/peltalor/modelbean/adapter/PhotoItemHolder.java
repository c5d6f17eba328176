/*
 * Concrete holder for the adapter's inner PhotoViewHolder; because that class is inner, its
 * constructor is reached through the adapter instance with adapter.super.
 */
package com.peltalor.modelbean.adapter;

import android.view.View;
import android.widget.ImageView;

class PhotoItemHolder extends PhotoStripAdapter.PhotoViewHolder{
	final PhotoStripAdapter adapter;
	public PhotoItemHolder(PhotoStripAdapter adapter, View arg0, ImageView photo) { 
		adapter.super(arg0, photo);
		this.adapter = adapter;
	}
}
