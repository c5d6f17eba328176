/*
 * Background thread that sends the edited profile fields to my/update with updateType aplWk and
 * the app token, then queues UpdateProfileUiTask. Text fields are sent as typed, while gender,
 * head and background come from view tags. On a code-1 reply, the first element of the reply data
 * is parsed as a user and saved with its raw JSON before the UI task is queued. As a result, the
 * stored user is already current when the activity finishes.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

class UpdateProfileThread2 extends Thread {

	final EditActivity activity;

	UpdateProfileThread2(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String height = activity.secondaryInput.getText().toString();
		String weight = activity.weightInput.getText().toString();
		String shoeSize = activity.shoesInput.getText().toString();
		String bust = activity.bustInput.getText().toString();
		String waist = activity.waistInput.getText().toString();
		String hips = activity.hipsInput.getText().toString();
		String cup = activity.cupInput.getText().toString();
		// A gender view with no tag sends null instead of a value.
		String gender = activity.genderInput.getTag() == null ? null : (String) activity.genderInput.getTag();
		String name = activity.nameInput.getText().toString();
		// user.head and user.modelInfo.bg send the images_view tags, which ImageUploadCallback
		// sets to the uploaded key, and a view with no tag sends null.
		ResultBean result = NetworkUtil.requestApi("my/update", "token", ((ModelBeanApplication) activity.getApplication()).token,
				"user.head",
				activity.headView.getTag(R.id.images_view) == null ? null : (String) activity.headView.getTag(R.id.images_view),
						"updateType", "aplWk", "user.modelInfo.height", height, "user.modelInfo.weight", weight, "user.modelInfo.shoes",
						shoeSize, "user.modelInfo.bust", bust, "user.modelInfo.waist", waist, "user.modelInfo.hips", hips, "user.modelInfo.cup", cup,
						"user.modelInfo.bg", activity.bgView.getTag(R.id.images_view) == null ? null : (String) activity.bgView.getTag(R.id.images_view), "user.gender", gender, "user.name", name);

		if (result != null && result.getSuccess() == 1) {
			JsonParser parser = JsonParser.getInstance();
			String userJson = parser.parseArrayItem(result.getData(), 0);
			UserBean user = parser.parseUserInfo(userJson);
			// A reply that yields no user leaves the stored user unchanged.
			if (user != null) {
				((ModelBeanApplication) activity.getApplication()).saveUser(user, userJson);
			}
		}

		activity.runOnUiThread(new UpdateProfileUiTask(this, result));
	}
}
