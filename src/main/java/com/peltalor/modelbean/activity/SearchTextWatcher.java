/*
 * Watches the search field of RetrievalActivity and, after each edit, hides or shows its
 * clearButton by the text's length.
 */
package com.peltalor.modelbean.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button of the search input only while it holds text.
 */
class SearchTextWatcher implements TextWatcher {
	/**
	 * Only this activity's clearButton is touched.
	 */
	final RetrievalActivity activity;

	SearchTextWatcher(RetrievalActivity activity){
		this.activity = activity;
	}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            activity.clearButton.setVisibility(View.GONE);
        } else {
            activity.clearButton.setVisibility(View.VISIBLE);
        }
    }
}
