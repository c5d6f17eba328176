/*
 * Stores a video path on the user's profile through the "my/update" endpoint off the UI thread,
 * saves the returned user on success, and posts SaveVideoResultRunnable.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

class SaveVideoThread extends Thread {
    final RecordVideoActivity activity;
    final String videoPath;

    SaveVideoThread(RecordVideoActivity activity, String videoPath) {
        this.activity = activity;
        this.videoPath = videoPath;
    }

    @Override
    public void run() {
        // Arguments alternate key and value: the token, the video path as entry 0, and an
        // updateType of "video".
        ResultBean result = NetworkUtil.requestApi("my/update", "token", ((ModelBeanApplication) activity.getApplication()).token, "user.modelInfo.video[0]", videoPath, "updateType", "video");
        if (!(result == null || result.getSuccess() != 1)) {
            JsonParser jsonParser = JsonParser.getInstance();
            String data = jsonParser.parseArrayItem(result.getData(), 0);
            UserBean userBean = jsonParser.parseUserInfo(data);
            // An unparsable user is simply not saved, and the UI step still sees code 1.
            if (userBean != null) {
                ((ModelBeanApplication) activity.getApplication()).saveUser(userBean, data);
            }
        }
        activity.runOnUiThread(new SaveVideoResultRunnable(this, result));
    }
}
