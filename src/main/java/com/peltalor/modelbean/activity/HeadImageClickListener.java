/*
 * Click handler that passes the tapped view to EditActivity.showImagePopup, the same path
 * BackgroundImageClickListener uses.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

class HeadImageClickListener implements View.OnClickListener {

	final EditActivity activity;

	HeadImageClickListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View imageView) {
		activity.showImagePopup(imageView);
	}
}
