/*
 * Applies loaded images on the looper of the thread that built BitmapLoader. Case 0 sets a view's
 * image only if the view's tag under tagKey still equals the request URL, so a view rebound to
 * another URL keeps its newer image. Errors there, such as a non-String tag, are printed and
 * ignored. Case 1 sets a marker's icon with no such check.
 */
package com.peltalor.modelbean.util;

import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.model.BitmapDescriptorFactory;

class MainHandler extends Handler {

    final BitmapLoader loader;

    MainHandler(BitmapLoader loader) {
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                BitmapLoader.ViewImageMessage message = (BitmapLoader.ViewImageMessage) msg.obj;
                try {
                    if (message.view.getTag(BitmapLoader.tagKey) != null && ((String) message.view.getTag(BitmapLoader.tagKey)).equals(message.key)) {
                        loader.applyBitmap(message.bitmap, message.view); // 设置图片
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 1: {
                BitmapLoader.MarkerIconMessage message = (BitmapLoader.MarkerIconMessage) msg.obj;
                message.marker.setIcon(BitmapDescriptorFactory.fromBitmap(message.bitmap));
                break;
            }
        }
    }
}
