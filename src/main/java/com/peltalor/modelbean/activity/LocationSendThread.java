/*
 * Uploads the user's coordinates to "map/setLoc" off the UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.util.NetworkUtil;

// 位置上传服务端线程
class LocationSendThread extends Thread {

    final MainActivity activity;
    // 地理纬度
    final String latitude;
    // 地理经度
    final String longitude;

    LocationSendThread(MainActivity activity, String latitude, String longitude) {
        super();
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        // 向服务端上传地理坐标
        NetworkUtil.requestApi("map/setLoc", "lat", latitude, "longi", longitude, "token", activity.app.token);
    }

}
