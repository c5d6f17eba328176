/*
 * Pool task for one map-marker request. It loads the picture at size minus 4, then builds and
 * caches the circle avatar under "size_url"; if loading fails it uses the caller's default bitmap
 * instead. It then draws the badge count and corner icon onto a new bitmap, posts that to the
 * marker and returns its permit. Recycled avatars or defaults are only logged, not replaced.
 */
package com.peltalor.modelbean.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.amap.api.maps.model.Marker;

class MarkerLoadTask implements Runnable {

    final BitmapLoader loader;
    final String key;
    final int size;
    final Bitmap defaultBitmap;
    final int badgeCount;
    final Bitmap badgeImage;
    final Marker marker;

    MarkerLoadTask(BitmapLoader loader, String key, int size, Bitmap defaultBitmap, int badgeCount, Bitmap badgeImage, Marker marker) {

        this.loader = loader;
        this.key = key;
        this.size = size;
        this.defaultBitmap = defaultBitmap;
        this.badgeCount = badgeCount;
        this.badgeImage = badgeImage;
        this.marker = marker;
    }

    @Override
    public void run() {

        synchronized (key) {
            //检查内存符合时的缓存文件是否存在
            String path = loader.getLocalPath(key);
            int limitedSize = size - 2 - 2;

            Bitmap head = null;
            // 加载该图片到内存中
            Bitmap res = null;
            //读取 没有则download
            res = loader.loadBitmapFile(key, path, limitedSize, limitedSize, false);
            if (res != null) {
                //从已经缓存的原始文件创建圆角图像
                head = loader.makeCircleAvatar(res, size);
                //将圆角图像缓存到内存 覆盖缓存
                loader.memoryCache.put(size + "_" + key, head);
                if (head.isRecycled()) {
                    Log.e("MapFragment", "icon is recycle .....");
                }
            }else {
                if (defaultBitmap.isRecycled()) {
                    Log.e("MapFragment", "defaultHead is recycle .....");
                }
                // The fallback is not cached, so the next request for this key tries loading
                // again.
                head = defaultBitmap;
            }
            //以head为基础在圆角上添加计数信息
            Bitmap icon = loader.makeBadgedIcon(head, size, badgeCount, badgeImage);
            //发送消息到主线程 显示当前要显示的头像图像
            loader.sendMarkerMessage(key, marker, icon);
            loader.taskPermits.release();
        }
    }
}
