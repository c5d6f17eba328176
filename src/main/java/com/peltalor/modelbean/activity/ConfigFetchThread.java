/*
 * Downloads "comm/config" in the background and stores the returned data under "config" in the
 * app's private preferences. Nothing is posted back to the UI.
 */
package com.peltalor.modelbean.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

// 配置属性下载线程
class ConfigFetchThread extends Thread {

    final MainActivity activity;

    ConfigFetchThread(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        ResultBean result = NetworkUtil.requestApi("comm/config", new Object[0]);
        // A failed or null response writes nothing, so the previously stored config stays in
        // place.
        if (result != null && result.getSuccess() == 1) {
            SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
            editor.putString("config", result.getData());
            editor.commit();
        }
    }

}
