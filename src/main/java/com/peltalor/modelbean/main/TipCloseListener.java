/*
 * Hides the tip view given at construction when its close button is tapped; the seen flag was
 * saved earlier.
 */
package com.peltalor.modelbean.main;

import android.view.View;

class TipCloseListener implements View.OnClickListener {
	final MainFragment fragment;
	final View tipView;

	TipCloseListener(MainFragment fragment, View tipView) {
		this.fragment = fragment;
		this.tipView = tipView;
	}

	@Override
	public void onClick(View v) {
		tipView.setVisibility(View.GONE);
	}
}
