package com.peltalor.modelbean.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Removes a photo slot when its delete button is tapped.
 */
class SkillItemRemoveListener implements View.OnClickListener {
    final AuthSkillActivity activity;

    SkillItemRemoveListener(AuthSkillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // v is the delete button. Its parent RelativeLayout is the slot, and the slot's first
        // child is the photo.
        activity.pendingImageView = (ImageView) v;
        RelativeLayout photo = (RelativeLayout) v.getParent();
        ImageView photoView = (ImageView) photo.getChildAt(0);
        photoView.setImageBitmap(null);
        ViewGroup vg = (ViewGroup) photo.getParent();
        vg.removeView(photo);
        // When three slots remain and the last is filled, a fresh slot of the same kind as v's
        // selected state is appended.
        if (vg.getChildCount() == 3 && !((ViewGroup) vg.getChildAt(2)).getChildAt(0).isClickable()) {
            vg.addView(activity.createPhotoItem(v.isSelected()));
        }
    }
}
