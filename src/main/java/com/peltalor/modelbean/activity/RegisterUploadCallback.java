package com.peltalor.modelbean.activity;

import android.widget.Toast;

import com.peltalor.modelbean.util.BitmapLoader;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterUploadCallback implements com.e.a.b.n {
    final RegisterActivity activity;

    RegisterUploadCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String filepath, com.e.a.a.o result, JSONObject jsonObject) {
        // lastUploadPercent is reset first so the next upload's progress is posted again from zero. The
        // percent label and the dialog are hidden on every outcome.
        activity.lastUploadPercent = 0;
        activity.loadPercent.setVisibility(8);
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        if (result.c()) {
            try {
                if (jsonObject.has("key")) {
                    String key = jsonObject.getString("key");
                    // keep the local path for display and the uploaded key as the plain tag
                    activity.headImage.setTag(BitmapLoader.tagKey, activity.compressedPath);
                    // A response without "key" leaves headImage and its tags unchanged.
                    activity.headImage.setTag(key);
                    BitmapLoader.getInstance().displayImage(activity.headImage, activity.compressedPath, null, activity.headImage.getLayoutParams().width);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, result.e, 0).show();
        }
    }
}
