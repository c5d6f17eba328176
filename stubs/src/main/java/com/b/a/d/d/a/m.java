// Stand-in for the image-loading library's bitmap drawable (obfuscated name com.b.a.d.d.a.m), written from the app's calls.
package com.b.a.d.d.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** The drawable e_2 puts into an ImageView. */
public class m extends BitmapDrawable {

    public m(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /** The loaded bitmap. */
    public Bitmap b() {
        return getBitmap();
    }
}
