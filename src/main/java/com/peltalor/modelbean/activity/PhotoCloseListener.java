/*
 * Finishes PhotoActivity when the attached view is clicked.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

class PhotoCloseListener implements View.OnClickListener {
    final PhotoActivity activity;

    PhotoCloseListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
