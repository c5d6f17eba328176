/*
 * Click listener that, whichever view is clicked, asks the owning AdverDetailActivity to submit
 * its registration through submitRegister.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

class AdverDetailClickListener2 implements View.OnClickListener {
    final AdverDetailActivity activity;

    AdverDetailClickListener2(AdverDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.submitRegister();
    }
}
