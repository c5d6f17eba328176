/*
 * Closes ImagesActivity when the back control is clicked.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

class ImagesBackClickListener implements View.OnClickListener {
	final ImagesActivity activity;
	
	ImagesBackClickListener(ImagesActivity activity){
		this.activity = activity;
	}
	
    @Override 
    public void onClick(View v) { 
    	activity.finish();
    } 
}
