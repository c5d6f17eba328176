/*
 * Completion callback for an image upload in EditActivity. It resets the progress state shared
 * with UploadProgressListener and closes the loading dialog. Then, on the branch where result.c()
 * is true, it stores the key returned in data on the container's ImageView and shows the local
 * tempPath image.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.b.a.e_2;
import com.e.a.a.o;
import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.util.BitmapLoader;

import org.json.JSONException;
import org.json.JSONObject;

class ImageUploadCallback implements com.e.a.b.n {

	final EditActivity activity;

	ImageUploadCallback(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(String key, o result, JSONObject data) {
		// Resetting to 0 lets UploadProgressListener report the next upload from the start.
		activity.lastUploadPercent = 0;
		activity.loadPercent.setVisibility(View.GONE);

		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}

		if (result.c()) {
			try {
				if (data.has("key")) {
					key = data.getString("key");
					// Child 1 of imageContainer must be an ImageView. Its images_view tag uses the
					// same id that UpdateProfileThread2 reads from headView and bgView.
					ImageView v = (ImageView) activity.imageContainer.getChildAt(1);
					v.setTag(R.id.images_view, key);

					// The container's tag must be an Integer: 0 loads the image through
					// BitmapLoader at smallSize, and any other value goes through e_2.
					if ((Integer) activity.imageContainer.getTag() == 0) {
						v.setTag(BitmapLoader.tagKey, activity.tempPath);
						BitmapLoader.getInstance().displayImage(v, activity.tempPath, null, ModelBeanApplication.smallSize);
					} else {
						e_2.a(activity).a(activity.tempPath).a(v);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// In this branch the string in result.e is toasted and no view changes.
			Toast.makeText(activity, result.e, Toast.LENGTH_SHORT).show();
		}
	}
}
