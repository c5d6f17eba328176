package com.peltalor.modelbean.activity;

import android.graphics.Bitmap;
import android.os.Message;

import com.peltalor.modelbean.util.BitmapLoader;

class BitmapLoadRunnable implements Runnable {

    final ModelInfoActivity activity;

    BitmapLoadRunnable(ModelInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Loads the local file for lastBgUrl at screen size and passes it as message 0 to
        // uiHandler, which must already exist.
        BitmapLoader loader = BitmapLoader.getInstance();
        // 获取图片的本地路径
        String localPath = loader.getLocalPath(activity.lastBgUrl);
        // 按屏幕尺寸载入图片
        Bitmap bitmap = loader.loadBitmapFile(activity.lastBgUrl, localPath, activity.screenWidth, activity.screenHeight, true);
        Message msg = activity.uiHandler.obtainMessage(0);
        msg.obj = bitmap;
        // 将图片交给界面的信号处理器
        activity.uiHandler.sendMessage(msg);
    }

}
