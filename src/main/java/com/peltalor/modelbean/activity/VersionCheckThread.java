package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

/**
 * Asks for the version on a background thread and passes versionCode with the "cv" key.
 */
class VersionCheckThread extends Thread {
    final AboutActivity activity;
    final int versionCode;

    VersionCheckThread(AboutActivity activity, int versionCode) {
        this.activity = activity;
        this.versionCode = versionCode;
    }

    @Override
    public void run() {
        ResultBean result = NetworkUtil.requestApi("config/version", "cv", versionCode);
        // The UI task is posted only when the request returns success code 1.
        if (result != null && result.getSuccess() == 1) {
            activity.runOnUiThread(new VersionUiTask(this, result));
        }
        activity.hasNewVersion = true;
    }
}
