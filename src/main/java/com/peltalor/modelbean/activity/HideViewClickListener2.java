/*
 * Click listener that sets the view passed at construction to GONE, hiding it and freeing its
 * layout space whichever view was clicked.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

class HideViewClickListener2 implements View.OnClickListener {
    final WorkDetailActivity activity;
    final View view;

    HideViewClickListener2(WorkDetailActivity activity, View view) {
        super();
        this.activity = activity;
        this.view = view;
    }

    public void onClick(View v) {
        view.setVisibility(View.GONE);
    }
}
