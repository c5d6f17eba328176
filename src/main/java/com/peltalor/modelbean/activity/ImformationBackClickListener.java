/*
 * Closes ImformationMoreActivity when the back control is clicked.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

class ImformationBackClickListener implements View.OnClickListener {
	final ImformationMoreActivity activity;
	
	ImformationBackClickListener(ImformationMoreActivity activity){
		this.activity = activity;
	}
	
    @Override 
    public void onClick(View v) { 
    	activity.finish();
    } 
}
