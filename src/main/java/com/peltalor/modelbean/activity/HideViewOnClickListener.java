/*
 * Click handler that hides the view given at construction rather than the view that was clicked.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

class HideViewOnClickListener implements View.OnClickListener {
    final WalletActivity activity;
    final View view;

    HideViewOnClickListener(WalletActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.setVisibility(View.GONE);
    }
}
