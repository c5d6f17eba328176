/*
 * Starts a fresh place search every time the search text changes. It also shows the clear button
 * only while the text is not empty.
 */
package com.peltalor.modelbean.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class LocationSearchTextWatcher implements TextWatcher {
	final LocationActivity activity;
	
	LocationSearchTextWatcher(LocationActivity activity){
		this.activity = activity;
	}
	
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text hides the clear button and starts no search.
        if (s.length() == 0) {
            activity.clearButton.setVisibility(View.GONE);
        } else {
        	activity.clearButton.setVisibility(View.VISIBLE);
        	// searchOffset is reset so that the new text starts at the first page.
        	activity.searchOffset = 0;
            // The mode 60 passed here is the same value the load-more listener uses.
            activity.searchAddress(60, s.toString());
        } 
    }
}
