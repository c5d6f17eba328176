// Stand-in for the image-loading library's entry point (obfuscated name com.b.a.e_2), written from the app's calls:
// e_2.a(context).a(url or path or Integer resId)[.a()][.a(b_2.ALL)][.a(placeholder)].a(imageView).
// URLs are fetched with HttpURLConnection and files read on a worker thread, decoded with
// BitmapFactory and set on the ImageView on the main thread as a com.b.a.d.d.a.m.
package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.b.a.d.b.b_2;
import com.b.a.d.d.a.m;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class e_2 {

    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "image-loader");
            t.setDaemon(true);
            return t;
        }
    });
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /** The latest request of each view (main thread only): a recycled view shows only its last image. */
    private static final Map<ImageView, Request> LATEST = new WeakHashMap<ImageView, Request>();

    private e_2() {
    }

    public static Loader a(Context context) {
        return new Loader();
    }

    public static final class Loader {

        public Request a(String source) {
            return new Request(source);
        }

        public Request a(Integer drawableRes) {
            return new Request(drawableRes);
        }
    }

    public static final class Request {
        private final Object source;
        private boolean keep;
        private Drawable placeholder;

        Request(Object source) {
            this.source = source;
        }

        /** A display option that changes nothing here. */
        public Request a() {
            return this;
        }

        public Request a(b_2 cacheMode) {
            keep = cacheMode == b_2.ALL;
            return this;
        }

        public Request a(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        /** Shows the source in view: resources at once, URLs and files when loaded. */
        public void a(final ImageView view) {
            LATEST.put(view, this);
            if (source instanceof Integer) {
                LATEST.remove(view);
                view.setImageResource((Integer) source);
                return;
            }
            final String path = (String) source;
            Bitmap cached = path == null ? null : CACHE.get(path);
            if (cached != null) {
                LATEST.remove(view);
                view.setImageDrawable(new m(view.getResources(), cached));
                return;
            }
            if (placeholder != null) {
                view.setImageDrawable(placeholder);
            }
            if (path == null || path.length() == 0) {
                return;
            }
            final int width = view.getWidth() > 0 ? view.getWidth()
                    : view.getResources().getDisplayMetrics().widthPixels;
            WORKERS.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = load(path, width);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (LATEST.get(view) != Request.this) {
                                return;
                            }
                            LATEST.remove(view);
                            if (bitmap != null) {
                                if (keep) {
                                    CACHE.put(path, bitmap);
                                }
                                view.setImageDrawable(new m(view.getResources(), bitmap));
                            }
                        }
                    });
                }
            });
        }
    }

    /** Reads the URL or file and decodes it, scaled down by powers of two towards width; null on failure. */
    static Bitmap load(String path, int width) {
        try {
            InputStream in;
            HttpURLConnection conn = null;
            if (path.startsWith("http://") || path.startsWith("https://")) {
                conn = (HttpURLConnection) new URL(path).openConnection();
                if (conn.getResponseCode() != 200) {
                    conn.disconnect();
                    return null;
                }
                in = conn.getInputStream();
            } else {
                in = new FileInputStream(path.startsWith("file://") ? path.substring(7) : path);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    bytes.write(buf, 0, len);
                }
            } finally {
                in.close();
                if (conn != null) {
                    conn.disconnect();
                }
            }
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int sample = 1;
            while (width > 0 && opts.outWidth / (sample * 2) >= width) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
