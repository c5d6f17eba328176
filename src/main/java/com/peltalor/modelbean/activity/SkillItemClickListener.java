/*
 * Click handler for a photo slot in AuthSkillActivity that records the tapped ImageView as
 * pendingImageView. A selected view opens RecordVideoActivity with action "auth" and request code
 * 103. Any other view opens the selection dialog.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

class SkillItemClickListener implements View.OnClickListener {

    final AuthSkillActivity activity;

    SkillItemClickListener(AuthSkillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pendingImageView = (ImageView) v;
        if (v.isSelected()) {
            Intent intent = new Intent(activity, RecordVideoActivity.class);
            intent.setAction("auth");
            activity.startActivityForResult(intent, 103);
        } else {
            activity.showSelectDialog();
        }
    }
}
