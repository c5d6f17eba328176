/*
 * Routes PhotoSelectionDialog choices to RegisterActivity: album to startImagePick and camera to
 * startCameraCapture.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.component.PhotoSelectionDialog;

class RegisterPanelListener implements PhotoSelectionDialog.PhotoSelectionListener {
    final RegisterActivity activity;
    RegisterPanelListener(RegisterActivity activity){
        this.activity = activity;
    }
    @Override
    public void onPhotoAlbum() {
        activity.startImagePick();
    }

    @Override
    public void onCameraTake() {
        activity.startCameraCapture();
    }
}
