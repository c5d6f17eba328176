/*
 * Sends the experience text as an "experience" update on a background thread. On success value 1
 * it stores the returned user through saveUser, then posts UpdateExperienceResultRunnable.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

class UpdateExperienceThread extends Thread {
    final EditActivity activity;
    final String experience;

    UpdateExperienceThread(EditActivity activity, String experience) {
        this.activity = activity;
        this.experience = experience;
    }

    @Override
    public void run() {
        // experience must not be null because length() is called on it. An empty string is sent as
        // null, so "" becomes null while "abc" is sent unchanged.
        ResultBean result = NetworkUtil.requestApi("my/update", "token", ((ModelBeanApplication)activity.getApplication()).token,
                "user.modelInfo.experience", experience.length() == 0 ? null : experience, "updateType", "experience");
        if (result != null && result.getSuccess() == 1) {
            JsonParser parser = JsonParser.getInstance();
            String json = parser.parseArrayItem(result.getData(), 0);
            UserBean user = parser.parseUserInfo(json);
            // A null parse result skips saving, but the UI still reports success.
            if (user != null) {
                ((ModelBeanApplication) activity.getApplication()).saveUser(user, json);
            }
        }
        activity.runOnUiThread(new UpdateExperienceResultRunnable(this, result));
    }
}
