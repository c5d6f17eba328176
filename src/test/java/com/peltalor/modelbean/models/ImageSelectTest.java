/*
 * Tests ImageSelectActivity against a DCIM folder made under the app's cache dir and a
 * FakeMediaStore listing two of its pictures. device builds that folder and installs the store,
 * and openFolder waits for the folder grid and then the image grid until the loader has set every
 * tagged picture. The tests cover multi-select returning a path array, a pick returning one path,
 * confirming with nothing chosen, and storage that is not mounted.
 */
package com.peltalor.modelbean.models;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.models.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ImageSelectActivity;
import com.peltalor.modelbean.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectTest {

    /** A DCIM folder on the device with two pictures and a note; the media store lists the pictures. */
    static File device(StubServer s) throws Exception {
        // The storage must read as mounted before the activity starts, or it reports no media.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(app().getCacheDir(), "DCIM");
        dir.mkdirs();
        // One name has an upper-case extension; both files are still expected among the results.
        File a = new File(dir, "a.jpg"), b = new File(dir, "b.PNG");
        // Each picture is moved from the path photo gives into the DCIM folder.
        new File(photo(s, "a.jpg")).renameTo(a);
        new File(photo(s, "b.png")).renameTo(b);
        // A non-image file the media store does not list; only the two pictures may appear in the
        // image grid.
        new File(dir, "notes.txt").createNewFile();
        // Installing also clears the store's previous images and scanned file.
        FakeMediaStore.install(a.getPath(), b.getPath());
        return dir;
    }

    static GridView openFolder(ImageSelectActivity select) {
        GridView folders = (GridView) select.findViewById(R.id.photo_select_folder);
        // A single folder tile is expected because both pictures share DCIM; its thumbnails are
        // tagged under images_view.
        waitFor(() -> folders.getChildCount() == 1 && picturesIn(folders, R.id.images_view));
        ((ViewGroup) folders.getChildAt(0)).getChildAt(0).performClick();
        GridView images = (GridView) select.findViewById(R.id.photo_select_image);
        // Two image tiles, one per listed picture, each tagged under photo_select_image.
        waitFor(() -> images.getChildCount() == 2 && picturesIn(images, R.id.photo_select_image));
        return images;
    }

    /** The loader has set every picture (tagged under key): none arrives once the screen is gone. */
    static boolean picturesIn(ViewGroup group, int key) {
        // Walks the views depth-first; an ImageView tagged under key without a drawable means
        // loading is still pending, and untagged views are ignored.
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v.getTag(key) != null && v instanceof ImageView && ((ImageView) v).getDrawable() == null) {
                return false;
            }
            if (v instanceof ViewGroup && !picturesIn((ViewGroup) v, key)) {
                return false;
            }
        }
        return true;
    }

    /** Without an action several photos are chosen and handed back as an array. */
    @Test
    public void choosesPhotosOfAFolder() throws Exception {
        // An Intent with no action selects several photos.
        File dir = device(server());
        ImageSelectActivity select = start(ImageSelectActivity.class, new Intent());
        GridView images = openFolder(select);
        assertEquals("DCIM", text(select, R.id.photo_select_title));
        images.performItemClick(images.getChildAt(0), 0, 0);
        images.performItemClick(images.getChildAt(1), 1, 0);
        // The confirm button's text counts the selection: two taps give "Upload (2)".
        assertEquals("Upload (2)", text(select, R.id.photo_select_tip));

        click(select, R.id.photo_select_tip);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        String[] chosen = shadowOf(select).getResultIntent().getStringArrayExtra("photo");
        // Compared as sets because the order of the returned array is not asserted.
        assertEquals(new HashSet<String>(Arrays.asList(dir + "/a.jpg", dir + "/b.PNG")),
                new HashSet<String>(Arrays.asList(chosen)));
        assertTrue(select.isFinishing());
    }

    /** A pick (with an action) returns the one photo tapped. */
    @Test
    public void picksOnePhoto() throws Exception {
        File dir = device(server());
        // ACTION_PICK makes one tap both choose the photo and finish.
        ImageSelectActivity select = start(ImageSelectActivity.class, new Intent(Intent.ACTION_PICK));
        GridView images = openFolder(select);
        images.performItemClick(images.getChildAt(0), 0, 0);
        String chosen = shadowOf(select).getResultIntent().getStringExtra("photo");
        // Either path is accepted since the test does not fix which picture is at position 0.
        assertTrue(chosen.equals(dir + "/a.jpg") || chosen.equals(dir + "/b.PNG"));
        assertTrue(select.isFinishing());
    }

    @Test
    public void nothingChosenAsksToChoose() throws Exception {
        device(server());
        ImageSelectActivity select = start(ImageSelectActivity.class, new Intent());
        openFolder(select);
        click(select, R.id.photo_select_tip);
        assertEquals(text(R.string.select_photo_album_tip), toast());
        assertFalse(select.isFinishing());
        click(select, R.id.photo_select_back);
        assertTrue(shown(select, R.id.photo_select_folder));
    }

    @Test
    public void noStorageSaysSo() {
        // With storage removed the activity shows a toast and the folder grid stays empty.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ImageSelectActivity select = start(ImageSelectActivity.class, new Intent());
        assertEquals(text(R.string.media_mounted_none), toast());
        assertEquals(0, ((GridView) select.findViewById(R.id.photo_select_folder)).getChildCount());
    }
}
