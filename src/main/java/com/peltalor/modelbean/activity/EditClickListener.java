package com.peltalor.modelbean.activity;

import android.view.View;

/**
 * Sends every click to EditActivity.showImagePopup, so one instance can serve several views.
 */
class EditClickListener implements View.OnClickListener {
    final EditActivity activity;

    EditClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showImagePopup(v);
    }
}
