/*
 * Handles the callback a from com.e.a.b.n after a video file has been sent. When result.c() is
 * true it forwards the returned key, and otherwise it reopens the camera. The progress state is
 * reset on every outcome.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class VideoUploadCallback implements com.e.a.b.n {
    final RecordVideoActivity activity;

    VideoUploadCallback(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String filepath, com.e.a.a.o result, JSONObject jsonObject) {
        if (result.c()) {
            try {
                // getString throws when "key" is missing, which leads to the catch branch.
                String key = jsonObject.getString("key");
                Intent intent;
                // when started with an action, hand the key back to the caller
                if (activity.getIntent().getAction() != null) {
                    if (activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                    // The key travels back to the caller as the action of the result Intent, with
                    // RESULT_OK.
                    intent = new Intent(key);
                    activity.setResult(-1, intent);
                    activity.finish();
                } else {
                    // Without an action, the key goes to uploadVideo and the dialog stays open.
                    activity.uploadVideo(key);
                }
            } catch (JSONException e) {
                // The toast is followed by closing the dialog and reopening the camera.
                Toast.makeText(activity, "上传视频异常", 0).show();
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                activity.openCamera();
            }
        } else {
            if (activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
            activity.openCamera();
        }
        // Resetting progress lets the next upload report from zero again.
        activity.progress = 0;
        activity.percentText.setVisibility(8);
    }
}
