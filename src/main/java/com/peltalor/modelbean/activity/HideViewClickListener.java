/*
 * Click listener on the model info screen that hides one fixed view.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

class HideViewClickListener implements View.OnClickListener {

    final ModelInfoActivity activity;

    final View view;

    HideViewClickListener(ModelInfoActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The stored view is hidden, not the clicked view v, so one button can close another view.
        view.setVisibility(View.GONE);
    }

}
