/*
 * Loads images for avatar views and map markers on background threads, turns each into a circular
 * bordered avatar and keeps results in a memory LRU cache. A request first checks the cache. On a
 * miss it queues a task in a deque and pings a looper thread, whose handler moves the newest task
 * onto a five-thread pool. Dispatch is gated by a five-permit semaphore that each task releases
 * when it finishes. Tasks resolve a disk path, decode or download the picture, build the avatar,
 * cache it and post the result to a handler that applies it on the looper of the thread that
 * created the lazily built singleton.
 */
package com.peltalor.modelbean.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.model.Marker;
import com.peltalor.modelbean.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;

public class BitmapLoader {

    /**
     * Key for View.setTag/getTag; keyed tags need an application resource id, so one is borrowed
     * here. A loaded image is applied only if the view's tag under this key equals the requested
     * URL, and clearImage resets that tag.
     */
    public static int tagKey = R.anim.push_bottom_in;

    private static volatile BitmapLoader instance;
    private String cacheDir;

    /**
     * Sized in kilobytes. Keys are "size_url" for circle avatars, "defaulthead_size" for default
     * avatars, and the plain URL when loadBitmapFile is asked to cache.
     */
    LruCache<String, Bitmap> memoryCache;
    ExecutorService executor;
    /**
     * Requests waiting for dispatch; the worker takes from the end, so the most recent request
     * starts first.
     */
    LinkedBlockingDeque<Runnable> pendingTasks;
    /**
     * Five permits: the worker thread takes one after each dispatch and each task returns one at
     * the end of run, so the worker pauses once five are held.
     */
    Semaphore taskPermits;

    /**
     * Assigned on the loader thread after its looper is prepared; null until then.
     */
    Handler workerHandler;
    /**
     * Starts at zero and is released once the loader thread has set workerHandler, so submitTask
     * can wait for it.
     */
    Semaphore workerReady;

    private Thread loaderThread;
    private Handler mainHandler;

    private final int primaryLimit = 2;
    private final int secondaryLimit = 2;

    private BitmapLoader() {
        // Must exist before the thread starts, because that thread releases it.
        workerReady = new Semaphore(0);
        startLoaderThread();
        // Heap limit in kilobytes, matching the kilobyte units of LruBitmapCache.sizeOf; a 192 MB
        // heap gives 196608 KB, and dividing by 12 gives a 16384 KB cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 12;
        memoryCache = new LruBitmapCache(this, cacheSize);

        executor = Executors.newFixedThreadPool(5);
        pendingTasks = new LinkedBlockingDeque<Runnable>();
        taskPermits = new Semaphore(5);

        // The handler binds to the creating thread's looper, so the first getInstance or
        // setCacheDir call must run on the UI thread for views and markers to be updated there.
        mainHandler = new MainHandler(this);
    }

    //定义缓存根目录
    public static void setCacheDir(String cacheDir) {
        // Creates the singleton if needed before storing the directory, which toCachePath prepends
        // to every http cache file name.
        if (instance == null) {
            instance = new BitmapLoader();
        }
        instance.cacheDir = cacheDir;
    }

    //初始化工作线程及队列并启动
    private void startLoaderThread() {
        loaderThread = new LoaderThread(this);
        loaderThread.start();
    }

    public static BitmapLoader getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two getInstance callers that both saw
            // null from each building an instance.
            synchronized (BitmapLoader.class) {
                if (instance == null) {
                    instance = new BitmapLoader();
                }
            }
        }
        return instance;
    }

    //获取默认头像
    public Bitmap getDefaultHead(int size, Resources res) {
        // Built once per size from the app resource, and rebuilt if the cached copy was recycled.
        Bitmap defaultHead = getCachedBitmap("defaulthead_"+size);
        if (defaultHead == null || defaultHead.isRecycled()) {
            defaultHead = BitmapFactory.decodeResource(res, R.drawable.default_head);
            defaultHead = makeCircleAvatar(defaultHead, size);
            memoryCache.put("defaulthead_"+size, defaultHead);
        }
        return defaultHead;
    }

    public void displayImage(ImageView view, String url, Bitmap defaultHead, int size) {
        // The key combines size and URL because the same picture is cached as a separate avatar
        // for each size. A hit still goes through the main handler, so it is shown only if the
        // view's tag matches the URL.
        Bitmap b = getCachedBitmap(size + "_" + url);
        if (b != null) {
            sendImageMessage(url, view, b);
        } else {
            // The placeholder is set directly, with no tag check, so it shows while the task runs.
            if (defaultHead != null) {
                view.setImageBitmap(defaultHead);
            }
            Runnable task = createImageTask(url, view, size);
            submitTask(task);
        }
    }

    /**
     * size is the icon size, badgeCount the badge count, badgeIcon the corner icon and defaultIcon
     * the fallback when loading fails.
     * Only the plain circle is cached, so the badge is redrawn on every call.
     */
    public void displayMarkerIcon(String url, Marker marker, int size, int badgeCount, Bitmap badgeIcon, Bitmap defaultIcon) {
        // The cached circle goes to makeBadgedIcon, which draws on a new bitmap and leaves the
        // cached entry unbadged.
        Bitmap cached = getCachedBitmap(size + "_" + url);
        if (cached != null && !cached.isRecycled()) {
            sendMarkerMessage(url, marker, makeBadgedIcon(cached, size, badgeCount, badgeIcon));
        }else {
            Runnable task = createMarkerTask(url, marker, badgeCount, badgeIcon, size, defaultIcon);
            submitTask(task);
        }

    }

    /**
     * Queues the task and wakes the loader thread; the task itself runs later on the pool, not
     * here.
     */
    private void submitTask(Runnable task) {
        pendingTasks.add(task);
        // Blocks the caller until the loader thread has published its handler; this only matters
        // for calls made right after the loader is created.
        if (workerHandler == null) {
            try {
                workerReady.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The message code is never inspected; WorkerHandler dispatches one queued task per
        // message.
        workerHandler.sendEmptyMessage(272);
    }

    //新建头像加载的线程任务
    private Runnable createImageTask(final String url, final ImageView view, final int size) {
        return new ImageLoadTask(this, url, size, view);
    }

    //新建标记显示加载的线程任务
    private Runnable createMarkerTask(final String url, final Marker marker, final int badgeCount, final Bitmap badgeIcon, int size,Bitmap defaultIcon) {
        return new MarkerLoadTask(this, url, size, defaultIcon, badgeCount, badgeIcon, marker);
    }

    //主线程显示图片消息
    void sendImageMessage(String url, View view, Bitmap bitmap) {
        ViewImageMessage message = new ViewImageMessage();
        message.bitmap = bitmap;
        message.view = view;
        message.key = url;
        Message msg = Message.obtain();
        msg.obj = message;
        // what = 0 selects the view branch in MainHandler, where key is compared with the view's
        // tag.
        msg.what = 0;
        mainHandler.sendMessage(msg);
    }

    //主线程显示标记消息
    void sendMarkerMessage(String url, Marker marker, Bitmap bitmap) {
        MarkerIconMessage message = new MarkerIconMessage();
        message.bitmap = bitmap;
        message.marker = marker;
        message.key = url;
        Message msg = Message.obtain();
        msg.obj = message;
        // what = 1 selects the marker branch, which sets the icon without any tag check.
        msg.what = 1;
        mainHandler.sendMessage(msg);
    }

    //查找缓存的图片
    public Bitmap getCachedBitmap(String k) {
        Bitmap b = memoryCache.get(k);
        if (b == null) {
            memoryCache.remove(k);
            b = null;
        }
        return b;
    }

    /**
     * Picks a power-of-two inSampleSize from bounds already read into opts and switches opts back
     * to a real decode. Doubling stops once either half-dimension divided by the factor no longer
     * exceeds its limit. Example: a 1000x800 image with 96x96 limits has halves 500 and 400.
     * Factors 2 and 4 still exceed 96, but at 8 the height gives 50, so the factor is 8 and the
     * decode is 125x100.
     */
    private BitmapFactory.Options applySampleSize(BitmapFactory.Options opts, int limitW, int limitH) {
        opts.inJustDecodeBounds = false;
        // These flags let the system reclaim decoded pixel memory on older Android versions; newer
        // versions ignore them.
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        int outWidth = opts.outWidth;
        int outHeight = opts.outHeight;
        int inSampleSize = 1;

        if (outWidth > limitW || outHeight > limitH) {
            int halfHeight = outHeight / 2;
            int halfWidth = outWidth / 2;
            while ((halfHeight / inSampleSize) > limitH && (halfWidth / inSampleSize) > limitW) {
                inSampleSize *= 2;
            }
        }
        opts.inSampleSize = inSampleSize;
        return opts;
    }

    //获取图片在本机上的路径 没有则重新下载
    public String getLocalPath(String k) {

        // Returns the cache path if the file exists when the method returns, otherwise the
        // original key. The listener passed to the download ignores all progress.
        String cachePath = toCachePath(k);
        File localFile = new File(cachePath);
        if (!localFile.exists()) {
            NetworkUtil.downloadFile(k, cachePath, new LoadCallback(this));
        }
        return localFile.exists() ? cachePath : k;
    }

    //网址转缓存文件路径 如果是http格式 路径为 缓存文件夹路径 + 去掉主机名后的路径(/ 换成下划线)
    public String toCachePath(String url) {
        String path = url;
        if (url == null) {
            path = null;
        } else if (url.startsWith("http://")) {
            url = url.replace("http://", "");
            url = url.substring(url.indexOf("/") + 1).replace("/", "_");
            path = url;
            // No prefix is added when the name already starts with cacheDir.
            if (!path.startsWith(cacheDir)) {
                path = cacheDir + path;
            }
        }
        return path;
    }

    //载入本机图片文件
    public Bitmap loadBitmapFile(String urlKey, String cacheKey, int limitW, int limitH, boolean cache) {
        // Reads bounds from the file, then decodes it sampled to fit limitW x limitH. If the file
        // is missing or fails to decode, the bitmap is downloaded from urlKey instead. A
        // downloaded bitmap overwrites an existing file but is not written when no file existed.
        // An OutOfMemoryError leaves the result null. The bitmap is cached, under urlKey, only
        // when cache is true.
        Bitmap b = null;
        FileInputStream fis = null;

        try {
            File f = new File(cacheKey);
            if (f.exists()) {
                // 如果该文件夹下有此文件
                fis = new FileInputStream(f);

                // 求出合适的压缩尺寸，以防止OOM
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // The bounds pass reads only dimensions; pixels are then decoded from the separate
                // FileInputStream.
                BitmapFactory.decodeFile(cacheKey, options);
                BitmapFactory.Options realOpts = applySampleSize(options, limitW, limitH);
                b = BitmapFactory.decodeStream(fis, null, realOpts);
            }

            if (b == null) {
                b = downloadBitmap(urlKey, limitW, limitH);
                // 本地文件无法解码时用下载的图片覆盖
                if (b != null && f.exists()) {
                    FileOutputStream os = null;
                    f.delete();
                    try {
                        f.createNewFile();

                        os = new FileOutputStream(f);
                        // PNG is lossless, so the quality argument of 80 has no effect.
                        b.compress(Bitmap.CompressFormat.PNG, 80, os);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            System.out.println(cacheKey + "加载内存溢出");
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        // 加载好后放入内存缓存中
        if (b != null && cache) {
            memoryCache.put(urlKey, b);
        }

        return b;
    }

    //下载图片文件
    public Bitmap downloadBitmap(String src, int limitW, int limitH) {
        // Decodes an HTTP image in two passes over one buffered stream and returns null on any
        // IOException.
        Bitmap b = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) new URL(src).openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bis = new BufferedInputStream(is); // 标记流的位置，测量尺寸后重新从头读取

            // Marking with Integer.MAX_VALUE lets reset return to the start after the bounds pass,
            // at the cost of buffering everything read until then.
            bis.mark(Integer.MAX_VALUE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bis, null, options);
            BitmapFactory.Options realOpts = applySampleSize(options, limitW, limitH);
            bis.reset();
            b = BitmapFactory.decodeStream(bis, null, realOpts);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return b;
    }

    /**
     * 按目标宽高比以居中方式进行裁剪，再将该图片缩放到目标尺寸
     */
    private Bitmap cropAndScale(Bitmap pic, int width, int height) {

        // Example: a 200x100 picture with an 88x88 target gives ratios 2 and 1. So newW = 100, and
        // a 100x100 block starting at x = 50 is cut and then scaled to 88x88. When a crop happens
        // the input bitmap is recycled, so callers must not reuse it. An exact ratio goes straight
        // to scaling.
        Bitmap bitmap = null;
        int w = pic.getWidth();
        int h = pic.getHeight();

        float scale_limit = (float) width / height;
        float scale_Pic = (float) w / h;

        if (scale_Pic > scale_limit) {
            // 图宽占高的比例大，以图的高度为基准进行裁剪
            int newW = (int) (scale_limit * h);
            bitmap = Bitmap.createBitmap(pic, (int) ((w - newW) / 2f), 0, newW, h);
            pic.recycle();
            pic = bitmap;
        } else if (scale_Pic < scale_limit) {
            // 宽占比小，以图的宽度为基准进行裁剪
            int newH = (int) (w / scale_limit);
            bitmap = Bitmap.createBitmap(pic, 0, (int) ((h - newH) / 2f), w, newH);
            pic.recycle();
            pic = bitmap;
        }

        bitmap = Bitmap.createScaledBitmap(pic, width, height, true);

        return bitmap;
    }

    /**
     * With size 96: w = 88 and r = 44, the circle is centred at 48,48, and the 88x88 picture is
     * drawn at 4,4 so it fills the circle exactly. Inputs not already size x size go through
     * cropAndScale, which may recycle the caller's bitmap.
     */
    public Bitmap makeCircleAvatar(Bitmap pic, int size) {
        final int inset = 8;//图像内边距
        int w = size - inset;
        int r = w / 2;

        if (pic.getWidth() != size || pic.getHeight() != size) {
            pic = cropAndScale(pic, w, w);
        }

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        // 以paint画一个圆
        canvas.drawCircle(size / 2, size / 2, r, paint);
        //包上mode
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //以pic作为该笔画圆的成分
        canvas.drawBitmap(pic, inset / 2, inset / 2, paint);

        // SRC_IN drew the picture only where the circle had been painted; switching back to
        // SRC_OVER lets the two rings draw on top.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#FFBF00"));
        paint.setStrokeWidth(2);
        // Both rings are 2 px wide. The outer one is centred 1 px inside the edge and the inner
        // black one 3 px in, so they touch without overlapping.
        RectF rect1 = new RectF(1, 1, size - 1, size - 1);// 外圈描边的范围
        canvas.drawArc(rect1, 0, 360, false, paint);

        RectF rect = new RectF(3, 3, size - 3, size - 3);// 内圈描边的范围
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        canvas.drawArc(rect, 0, 360, false, paint);

        return output;
    }

    //创建图标
    public Bitmap makeBadgedIcon(Bitmap pic, int size, int badge, Bitmap ico) {

        // Every path returns a new bitmap, never the one passed in, so a cached circle is never
        // drawn on.
        Bitmap b = null;

        if (pic.getWidth() != size && pic.getHeight() != size) {
            pic = Bitmap.createScaledBitmap(pic, size, size, false);
        }

        if (badge < 1 && ico == null) {
            // Immutable ARGB_8888 copy when there is nothing to draw.
            return pic.copy(Bitmap.Config.ARGB_8888, false);
        }

        b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawBitmap(pic, 0, 0, null);

        Paint paint = new Paint();
        paint.setAntiAlias(true);// 抗锯齿(去除锯齿)
        paint.setFilterBitmap(true);// 滤波，增强边缘图片效果
        paint.setDither(true);//设置递色，增强画面效果
        //在右下角画传入的小图标
        if (ico != null) {
            // The corner icon sits in the bottom-right with a 4 px margin.
            canvas.drawBitmap(ico, size - ico.getWidth() - 4, size - ico.getHeight() - 4, paint);
        }

        if (badge > 0) {
            //绘制计数小球
            int es = (int) (size / 3f);
            int epx = (int) (es / 2f + 4);
            int epy = (int) (es / 2f + 4);
            paint.setColor(Color.parseColor("#ca1a1a"));
            canvas.drawCircle(epx, epy, es / 2, paint);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.WHITE);
            paint.setTextSize(24);
            Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
            // Offsetting by half of ascent plus descent centres the text vertically on epy.
            float baseline = -(fmi.ascent + fmi.descent) / 2;
            // Badges above 8 show an ellipsis; otherwise the text is badge + 1, so a badge of 3
            // prints 4.
            String num = badge > 8 ? "..." : String.valueOf(badge + 1);
            canvas.drawText(num, epx, baseline + epy, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setColor(Color.parseColor("#8f1b1b"));
            canvas.drawCircle(epx, epy, es / 2, paint);
        }

        return b;
    }

    //在view上画图像
    void applyBitmap(Bitmap bitmap, View view) {
        // Null bitmaps are ignored; views other than ImageView get the bitmap as their background.
        if (bitmap != null) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                view.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }
    }

    //清除view上的标记及图片
    public void clearImage(View v) {
        // Clearing the tag also makes MainHandler drop any result still pending for this view,
        // since the tag no longer matches.
        if (v.getTag(tagKey) != null) {
            v.setTag(tagKey, null);
            if (v instanceof ImageView) {
                ((ImageView) v).setImageBitmap(null);
            } else {
                if (v.getBackground() != null) {
                    v.setBackgroundDrawable(null);
                }
            }
        }
    }

    /**
     * Payload for MainHandler case 0; key is the URL compared with the view's tag.
     */
    class ViewImageMessage {
        String key;
        View view;
        Bitmap bitmap;
    }

    /**
     * Payload for MainHandler case 1.
     */
    class MarkerIconMessage {
        String key;
        Marker marker;
        Bitmap bitmap;
    }
}
