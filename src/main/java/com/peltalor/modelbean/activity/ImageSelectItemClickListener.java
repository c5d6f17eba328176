/*
 * Handles a tap in the image grid in one of two modes. When tipText exists, the tap toggles the
 * item's selection in the adapter and refreshes the tip text. Otherwise, the activity returns the
 * tapped image's path to its caller and closes.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.peltalor.modelbean.R;

class ImageSelectItemClickListener implements AdapterView.OnItemClickListener { 
	final ImageSelectActivity activity;
	
	ImageSelectItemClickListener(ImageSelectActivity activity){
		this.activity = activity;
	}
	
    @Override 
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) { 
    	if(activity.tipText!=null){
    		// Whatever toggleSelection returns is formatted into the select_photo_upload string.
    		activity.tipText.setText(
    				String.format(activity.getString(R.string.select_photo_upload),
			    			activity.imageAdapter.toggleSelection(v, position)));
    	} else {
    		// The image path was stored in the view tag under R.id.photo_select_image when the
    		// cell was bound.
    		String src = (String)v.getTag(R.id.photo_select_image);
			
    		Intent data = new Intent();
			// The caller reads the path from the "photo" extra in the result Intent.
			data.putExtra("photo", src);
			activity.setResult(Activity.RESULT_OK, data);
			
			activity.finish();
		}
    } 
}
