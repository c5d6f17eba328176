/*
 * Click handler that passes the tapped view itself to EditActivity.showImagePopup, so the popup
 * knows which image view it is acting on.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

class BackgroundImageClickListener implements View.OnClickListener {

	final EditActivity activity;

	BackgroundImageClickListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View imageView) {
		activity.showImagePopup(imageView);
	}
}
