/*
 * Forwards the two choices of a PhotoSelectionDialog to AuthSkillActivity: the album choice calls
 * pickPhoto and the camera choice calls takePhoto.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.component.PhotoSelectionDialog;

class AuthSkillCallback implements PhotoSelectionDialog.PhotoSelectionListener {
    final AuthSkillActivity activity;

    AuthSkillCallback(AuthSkillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoAlbum() {
        activity.pickPhoto();
    }

    @Override
    public void onCameraTake() {
        activity.takePhoto();
    }
}
