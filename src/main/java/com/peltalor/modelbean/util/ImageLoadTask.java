/*
 * Pool task for one avatar request. It resolves the local path, decodes or downloads the picture
 * at size minus 4 and turns it into a circle avatar. It then caches that avatar under the
 * "size_url" key displayImage looks up and posts it to the view. Holding the key string's monitor
 * makes a second task on the same String object wait.
 */
package com.peltalor.modelbean.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageLoadTask implements Runnable {

    final BitmapLoader loader;
    final String key;
    final int size;
    final ImageView view;

    ImageLoadTask(BitmapLoader loader, String key, int size, ImageView view) {
        this.loader = loader;
        this.key = key;
        this.size = size;
        this.view = view;
    }

    @Override
    public void run() {
        synchronized (key) {
            //检查内存符合时的缓存文件是否存在
            String path = loader.getLocalPath(key);
            int limitedSize = size - 2 - 2;
            // 加载该图片到内存中
            Bitmap res = null;
            //读取 没有则download
            res = loader.loadBitmapFile(key, path, limitedSize, limitedSize, false);
            if (res != null) {
                //从已经缓存的原始文件创建圆角图像
                res = loader.makeCircleAvatar(res, size);
                if (res != null) {
                    //将圆角图像缓存到内存 覆盖缓存
                    loader.memoryCache.put(size + "_" + key, res);
                    //发送消息到主线程 显示当前要显示的头像图像
                    loader.sendImageMessage(key, view, res);
                }
            }
            // Released even when loading fails, balancing the permit WorkerHandler took after
            // dispatch.
            loader.taskPermits.release();
        }
    }
}
