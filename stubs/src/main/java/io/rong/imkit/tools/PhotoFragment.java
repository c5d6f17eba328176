// Stand-in for the Rong Cloud IMKit photo viewer (io.rong.imkit.tools.PhotoFragment): a plain support
// Fragment showing one picture, read from a file/content URI or downloaded from a web URI on a worker
// thread, then reported to the download listener on the main thread.
package io.rong.imkit.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imkit.RongIM;

import java.io.InputStream;
import java.net.URL;

public class PhotoFragment extends Fragment {
    private ImageView image;

    public interface PhotoDownloadListener {
        void onDownloaded(Uri uri);

        void onDownloadError();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        image = new ImageView(inflater.getContext());
        return image;
    }

    /**
     * The thumb argument is ignored in this stub, whereas IMKit's viewer shows the thumbnail while
     * the full picture loads.
     */
    public void initPhoto(final Uri photo, Uri thumb, final PhotoDownloadListener listener) {
        final android.content.Context context = getActivity().getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    String scheme = photo.getScheme();
                    InputStream in = "http".equals(scheme) || "https".equals(scheme)
                            ? new URL(photo.toString()).openStream() : context.getContentResolver().openInputStream(photo);
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                RongIM.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onDownloadError();
                        } else {
                            image.setImageBitmap(result);
                            listener.onDownloaded(photo);
                        }
                    }
                });
            }
        }.start();
    }
}
