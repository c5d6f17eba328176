/*
 * Routes the two choices of PhotoSelectionDialog to PhotoManagerActivity: album goes to
 * openImagePicker and camera goes to openCamera.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.component.PhotoSelectionDialog;

class PhotoOptionsListener implements PhotoSelectionDialog.PhotoSelectionListener {
    final PhotoManagerActivity activity;

    PhotoOptionsListener(PhotoManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoAlbum() {
        activity.openImagePicker();
    }

    @Override
    public void onCameraTake() {
        activity.openCamera();
    }
}
