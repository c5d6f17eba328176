/*
 * Opens the image view for a tapped folder by reading the FileBean attached to the view and
 * passing its image list, name and path to the activity's showImages.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.FileBean;

class ImageFolderClickListener implements View.OnClickListener { 
	final ImageSelectActivity activity;
	
	ImageFolderClickListener(ImageSelectActivity activity){
		this.activity = activity;
	}
	
    @Override 
    public void onClick(View v) { 
		// The tag under R.id.images_view must already hold a FileBean, set when the view was
		// bound.
		FileBean folder = (FileBean) v.getTag(R.id.images_view);
		
		activity.showImages(folder.getChildImg(), folder.getName(), folder.getPath());
    } 
}
