/*
 * Recycles the bitmap shown in the activity's voteHead view when a dialog is dismissed.
 */
package com.peltalor.modelbean.activity;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;

class AdDetailDismissListener implements DialogInterface.OnDismissListener {
    final AdverDetailActivity activity;

    AdDetailDismissListener(AdverDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The cast requires voteHead to hold a BitmapDrawable or nothing. Once recycled, that
        // bitmap can no longer be drawn.
        BitmapDrawable drawable = (BitmapDrawable) activity.voteHead.getDrawable();
        if (drawable != null) {
            drawable.getBitmap().recycle();
        }
    }
}
