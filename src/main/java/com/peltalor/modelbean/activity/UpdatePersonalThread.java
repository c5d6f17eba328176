/*
 * Sends a "personal" update with the head image, background image, gender and name on a background
 * thread. On success value 1 it saves the returned user, then posts UpdatePersonalResultRunnable.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

class UpdatePersonalThread extends Thread {
    final EditActivity activity;

    UpdatePersonalThread(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Gender comes from genderInput's view tag, not its text; an untagged view sends null.
        String gender = activity.genderInput.getTag() == null ? null : (String)activity.genderInput.getTag();
        String name = activity.nameInput.getText().toString();

        // The image values are the strings tagged under R.id.images_view on headView and bgView;
        // an untagged view sends null.
        ResultBean result = NetworkUtil.requestApi("my/update", "token", ((ModelBeanApplication)activity.getApplication()).token,
                "user.head", activity.headView.getTag(R.id.images_view) == null ? null : (String) activity.headView.getTag(R.id.images_view),
                "updateType", "personal", "user.modelInfo.bg", activity.bgView.getTag(R.id.images_view) == null ? null : (String) activity.bgView.getTag(R.id.images_view),
                "user.gender", gender, "user.name", name);
        if (result != null && result.getSuccess() == 1) {
            JsonParser parser = JsonParser.getInstance();
            String json = parser.parseArrayItem(result.getData(), 0);
            UserBean user = parser.parseUserInfo(json);
            // saveUser runs before the result is posted, so it has completed by the time the
            // activity finishes with RESULT_OK.
            if (user != null) {
                ((ModelBeanApplication) activity.getApplication()).saveUser(user, json);
            }
        }
        activity.runOnUiThread(new UpdatePersonalResultRunnable(this, result));
    }
}
