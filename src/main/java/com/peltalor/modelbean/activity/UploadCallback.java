/*
 * Callback for AuthSkillActivity: method a resets the progress display and loading dialog, then
 * branches on uploadResult.c(). When that is true and the JSON has a key, the key is stored on
 * pendingImageView, the slot is marked filled, and a new empty slot may be added. Otherwise
 * uploadResult.e is toasted.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.b.a.e_2;
import com.peltalor.modelbean.R;

import org.json.JSONException;
import org.json.JSONObject;

class UploadCallback implements com.e.a.b.n {
    final AuthSkillActivity activity;

    UploadCallback(AuthSkillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String key, com.e.a.a.o uploadResult, JSONObject jsonObject) {
        // UploadProgressListener3 forwards only values above lastUploadPercent, so resetting it
        // lets the next run report from zero again.
        activity.lastUploadPercent = 0;
        activity.percentText.setVisibility(View.GONE);
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        if (uploadResult.c()) {
            try {
                if (jsonObject.has("key")) {
                    String fkey = jsonObject.getString("key");
                    activity.pendingImageView.setTag(R.id.images_view, fkey);
                    activity.pendingImageView.setClickable(false);
                    ViewGroup photo = (ViewGroup) activity.pendingImageView.getParent();
                    View coverView = photo.getChildAt(1);
                    coverView.setVisibility(View.VISIBLE);
                    e_2.a(activity).a(activity.compressPath).a(activity.pendingImageView);
                    int count = activity.photoContent.getChildCount();
                    // For example, with three slots whose last one is not clickable, a fourth slot
                    // is added; at four slots nothing is added.
                    if (count < 4) {
                        boolean lastVisible = activity.photoContent.getChildAt(count - 1).isClickable();
                        if (!lastVisible) {
                            activity.photoContent.addView(activity.createPhotoItem(false));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, uploadResult.e, Toast.LENGTH_SHORT).show();
        }
    }
}
