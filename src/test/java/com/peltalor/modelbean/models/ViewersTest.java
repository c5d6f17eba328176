/*
 * Robolectric tests for the three picture screens, each started from an Intent built by hand and
 * driven with taps, clicks and waits against a stub server. The pager tests serve photos through
 * the photos helper, which keeps the order of the names so that array indexes match page numbers.
 * assertFitted then checks each page's image matrix against a fit-and-centre scale. The crop tests
 * write a JPEG into the cache directory and read back either the saved file or the result code.
 * Loading happens after start returns, so the tests wait on waitFor conditions instead of
 * asserting straight away.
 */
package com.peltalor.modelbean.models;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.models.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.CropImageActivity;
import com.peltalor.modelbean.activity.ImagesActivity;
import com.peltalor.modelbean.activity.PhotoActivity;
import com.peltalor.modelbean.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The picture screens: the photo pager, the chat photo viewer and the crop screen. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

    /**
     * Sends a down and an up at the same point 50 ms apart, which is a short tap. The events go
     * straight to the view's touch dispatch rather than through performClick, so the view's own
     * gesture handling decides what the tap does.
     */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /** Serves each photo and returns their URLs in order. */
    private static String[] photos(StubServer s, String... names) throws Exception {
        // Index i of the result belongs to names[i], so a page index in the pager is the same as
        // the index into this array.
        String[] urls = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            photo(s, names[i]);
            urls[i] = s.url("files/" + names[i]);
        }
        return urls;
    }

    /** Opens at the given photo with "n/N"; a tap hides the bars, the next shows them; back closes. */
    @Test
    public void photoPagerShowsAndCloses() throws Exception {
        String[] urls = photos(server(), "a.jpg", "b.jpg", "c.jpg");
        // An action is set here, unlike in photoPagerShowsOwner. Page 1 opens the second of three
        // photos, and the counter shows it one-based as 2/3.
        ImagesActivity images = start(ImagesActivity.class,
                new Intent(Intent.ACTION_SCREEN_OFF).putExtra("photo", urls).putExtra("page", 1));
        ViewPager pager = (ViewPager) images.findViewById(R.id.images_view);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(images, R.id.images_page));

        // Both taps go to the image of the pager's first child view. The bars change after the tap
        // returns, hence the waits, and the second tap and wait prove the toggle goes back.
        tap(pager.getChildAt(0).findViewById(R.id.image_content));
        waitFor(() -> !shown(images, R.id.images_bottom_content) && !shown(images, R.id.images_title_content));
        tap(pager.getChildAt(0).findViewById(R.id.image_content));
        waitFor(() -> shown(images, R.id.images_bottom_content) && shown(images, R.id.images_title_content));

        click(images, R.id.images_back);
        assertTrue(images.isFinishing());
    }

    /** The page's photo fills it at its own proportions and is centred. */
    private static void assertFitted(ImageView image) {
        // Fit-and-centre: the smaller of the two ratios wins. For a 480 by 800 page and a 40 by 80
        // photo, scale is min(12, 10) = 10, the photo is 800 tall and the Y offset is 0. An 80 by
        // 40 photo gives min(6, 20) = 6 and an offset of (800 - 240) / 2 = 280.
        float scale = Math.min((float) image.getWidth() / image.getDrawable().getIntrinsicWidth(),
                (float) image.getHeight() / image.getDrawable().getIntrinsicHeight());
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // Only the X scale and the Y offset are checked, and the offset may be off by half a pixel
        // for rounding. The X offset is never checked, so for a tall photo only the scale and a
        // zero Y offset are proven.
        assertEquals(scale, values[Matrix.MSCALE_X], 0.001f);
        assertEquals((image.getHeight() - scale * image.getDrawable().getIntrinsicHeight()) / 2, values[Matrix.MTRANS_Y], 0.5f);
    }

    /** A photo that arrives after its page was measured is fitted, and so is one of another shape in a reused page. */
    @Test
    public void loadedPhotosAreFittedToThePage() throws Exception {
        StubServer s = server();
        String[] urls = photos(s, "a.jpg", "b.jpg", "c.jpg", "d.jpg");
        // the fourth photo is taller than wide
        ByteArrayOutputStream tall = new ByteArrayOutputStream();
        // A 40 by 80 bitmap, compressed to JPEG, replaces the bytes the store holds for d.jpg, so
        // the last page gets a portrait photo.
        Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, tall);
        s.store.files.put("d.jpg", tall.toByteArray());
        ViewPager pager = (ViewPager) start(ImagesActivity.class, new Intent().putExtra("photo", urls)).findViewById(R.id.images_view);
        ImageView image = (ImageView) pager.getChildAt(0).findViewById(R.id.image_content);
        // Once isLayoutRequested is false, the layout that follows the drawable's arrival has run,
        // so the matrix read in assertFitted is the one for the final size.
        waitFor(() -> image.getDrawable() != null && !image.isLayoutRequested());
        assertFitted(image);

        // the fourth page reuses the first page's view
        pager.setCurrentItem(3, false);
        // Waiting on the same ImageView object proves the view was reused. The taller-than-wide
        // check tells the new photo from the old one.
        waitFor(() -> image.getDrawable().getIntrinsicHeight() > image.getDrawable().getIntrinsicWidth() && !image.isLayoutRequested());
        assertFitted(image);
    }

    /** Without an action the pager also shows whose photos they are. */
    @Test
    public void photoPagerShowsOwner() throws Exception {
        StubServer s = server();
        // Only the URL of a.jpg is built and nothing is served for it, so this test checks the
        // text fields and the counter, not the image.
        ImagesActivity images = start(ImagesActivity.class, new Intent().putExtra("photo", new String[]{s.url("files/a.jpg")})
                .putExtra("title", "Summer issue").putExtra("name", "Anna").putExtra("star", 4));
        assertEquals("Summer issue", text(images, R.id.images_title));
        assertEquals("Anna", text(images, R.id.images_tip));
        assertEquals("1/1", text(images, R.id.images_page));
    }

    /** The chat photo viewer loads the photo and closes. */
    @Test
    public void chatPhotoShowsAndCloses() throws Exception {
        StubServer s = server();
        photo(s, "chat.jpg");
        // The viewer takes its photo as a Uri extra, not as the String array the pager uses.
        PhotoActivity viewer = start(PhotoActivity.class, new Intent().putExtra("photo", Uri.parse(s.url("files/chat.jpg"))));
        // The first fragment's root view is the ImageView itself, hence the cast on getView.
        ImageView image = (ImageView) viewer.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> image.getDrawable() != null);
        click(viewer, R.id.photo_back);
        assertTrue(viewer.isFinishing());
    }

    /** A square crop of a picture, saved at the asked size where the caller asked. */
    @Test
    public void cropsAndSaves() throws Exception {
        // The 400 by 300 source is wider than tall, so a 1:1 crop cannot cover the whole picture.
        // The saved file must still come out 120 by 120, as outputX and outputY ask.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        File source = new File(app().getCacheDir(), "source.jpg");
        FileOutputStream out = new FileOutputStream(source);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        File saved = new File(app().getCacheDir(), "cropped.jpg");
        CropImageActivity crop = start(CropImageActivity.class, new Intent().putExtra("filepath", source.getPath())
                .putExtra("savePath", saved.getPath()).putExtra("mAspectX", 1).putExtra("mAspectY", 1)
                .putExtra("outputX", 120).putExtra("outputY", 120));
        // The save button gets its listener only once the screen is ready. performClick on a view
        // with no listener does nothing, so an earlier click would not save.
        waitFor(() -> crop.findViewById(R.id.crop_save).hasOnClickListeners());
        click(crop, R.id.crop_save);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(120, result.getWidth());
        assertEquals(120, result.getHeight());
    }

    /**
     * Given a save path but no filepath extra, the crop screen finishes on its own with
     * RESULT_CANCELED. waitFor is used because the finish may come after start returns.
     */
    @Test
    public void cropWithoutPictureCloses() {
        CropImageActivity crop = start(CropImageActivity.class,
                new Intent().putExtra("savePath", new File(app().getCacheDir(), "x.jpg").getPath()));
        waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}
