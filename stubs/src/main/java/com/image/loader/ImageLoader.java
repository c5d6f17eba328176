// Stand-in for an outside image loader (com.image.loader.ImageLoader), written from the app's calls:
// ImageLoader.with(context).load(url).into(imageView). It does the same job as com.b.a.e_2 and uses it.
package com.image.loader;

import android.content.Context;
import android.widget.ImageView;

import com.b.a.e_2;

public final class ImageLoader {

    private final Context context;
    private String url;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    /** Loads the URL on a worker thread and shows it in view on the main thread. */
    public void into(ImageView view) {
        e_2.a(context).a(url).a(view);
    }
}
