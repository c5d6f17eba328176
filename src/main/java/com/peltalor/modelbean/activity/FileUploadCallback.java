/*
 * Handles the callback a from the com.e.a.b.n interface for one file. It takes a "key" from the
 * JSON when result.c() is true, reports the outcome to a CompressCallback, and always deletes the
 * local file.
 */
package com.peltalor.modelbean.activity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class FileUploadCallback implements com.e.a.b.n {
    final PhotoManagerActivity activity;
    final PhotoManagerActivity.CompressCallback callback;
    final String filePath;

    FileUploadCallback(PhotoManagerActivity activity, PhotoManagerActivity.CompressCallback callback, String filepath) {
        this.activity = activity;
        this.callback = callback;
        this.filePath = filepath;
    }

    @Override
    public void a(String filepath, com.e.a.a.o result, JSONObject jsonObject) {
        boolean isOk;
        String key = null;
        // A JSONException or a missing "key" still counts as ok, so the callback then gets true
        // with a null key.
        if (result.c()) {
            try {
                if (jsonObject.has("key")) {
                    key = jsonObject.getString("key");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            isOk = true;
        } else {
            isOk = false;
            // Only the false branch closes the loading dialog here.
            if (activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
        }
        // A null callback skips reporting, but the file below is still deleted.
        if (callback != null) {
            callback.onResult(isOk, key);
        }
        // the uploaded temporary file is no longer needed
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }
}
