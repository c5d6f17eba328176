/*
 * Routes PhotoSelectionDialog choices to EditActivity: the album choice calls pickImage and the
 * camera choice calls takePhoto.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.component.PhotoSelectionDialog;

class EditActivityDialogCallback implements PhotoSelectionDialog.PhotoSelectionListener {

	final EditActivity activity;

	EditActivityDialogCallback(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPhotoAlbum() {
		activity.pickImage();
	}

	@Override
	public void onCameraTake() {
		activity.takePhoto();
	}
}
