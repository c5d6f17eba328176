/*
 * Checks the photo manager screen of a logged-in model. Album photos or a camera shot are uploaded
 * to the StubServer and their URLs appended to the stored photo list, and edit mode lets one photo
 * be selected and deleted. A failed upload adds nothing, and a rejected token opens login. Each
 * test opens the screen with one stored photo through open, then compares the server's list with
 * the grid's adapter count.
 */
package com.peltalor.modelbean.models;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.models.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ImageSelectActivity;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.PhotoManagerActivity;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class PhotoManagerTest {

    /**
     * This is the server-side photo list of user m1, the one the screen edits.
     */
    static JSONArray photos(StubServer s) throws Exception {
        return s.store.users.get("m1").getJSONObject("modelInfo").getJSONArray("photo");
    }

    /**
     * Counts adapter items, not laid-out children. In these tests the count is always one more
     * than the photos: with one photo, index 1 is that extra cell, and tapping it opens the picker
     * dialog.
     */
    static int cells(PhotoManagerActivity a) {
        return ((GridView) a.findViewById(R.id.photo_grid)).getAdapter().getCount();
    }

    /** The image of a grid cell (the cell's first child carries the click). */
    static View cell(PhotoManagerActivity a, int index) {
        return ((ViewGroup) ((GridView) a.findViewById(R.id.photo_grid)).getChildAt(index)).getChildAt(0);
    }

    /**
     * Seeds the login user's photo list with one served URL and passes the same URL as the photo
     * extra. The grid therefore opens with that photo plus the extra cell, two children.
     */
    static PhotoManagerActivity open(StubServer s) throws Exception {
        JSONObject user = loginAs("m1", "Anna", false);
        String first = s.url("files/p1.jpg");
        user.getJSONObject("modelInfo").put("photo", new JSONArray().put(first));
        PhotoManagerActivity manager = start(PhotoManagerActivity.class,
                new Intent().putExtra("photo", new String[]{first}).putExtra("id", "m1"));
        waitFor(() -> ((GridView) manager.findViewById(R.id.photo_grid)).getChildCount() == 2);
        return manager;
    }

    /** Two album photos are uploaded and added; then the first photo is selected and deleted. */
    @Test
    public void addsAlbumPhotosAndDeletesOne() throws Exception {
        StubServer s = server();
        PhotoManagerActivity manager = open(s);
        cell(manager, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The album picker must be started for result with request code 2, the code the result
        // below is delivered under.
        assertEquals(2, pick.requestCode);
        shadowOf(manager).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("photo", new String[]{photo(s, "a.jpg"), photo(s, "b.jpg")}));
        // Four cells mean three photos plus the extra cell. The server list grows from 1 to 3,
        // with the new URLs after the original one.
        waitFor(() -> cells(manager) == 4);
        assertEquals(3, photos(s).length());
        String added = photos(s).getString(1);
        // The URL's last path segment must name a file the server received, which shows the image
        // was uploaded and not just referenced.
        assertTrue(s.store.files.containsKey(added.substring(added.lastIndexOf('/') + 1)));
        // The screen sets RESULT_OK and updates the app's user bean, so the caller sees three
        // photos without reloading.
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        assertEquals(3, app().getUserBean().getPhoto().length);

        // Edit mode makes a tap select a photo. Delete then removes the selected photo, p1.jpg,
        // from both server and grid, and hides the delete button again.
        manager.findViewById(R.id.photo_edit).performClick();
        cell(manager, 0).performClick();
        manager.findViewById(R.id.photo_delete).performClick();
        waitFor(() -> photos(s).length() == 2 && cells(manager) == 3
                && manager.findViewById(R.id.photo_delete).getVisibility() == View.GONE);
        assertTrue(!photos(s).toString().contains("p1.jpg"));
    }

    /** A camera shot (the camera writes the file it was given) is uploaded and added. */
    @Test
    public void addsCameraPhoto() throws Exception {
        StubServer s = server();
        // Installed before the screen opens. The copy below writes the shot into
        // FakeMediaStore.scanned, the file the test treats as the camera's output.
        FakeMediaStore.install();
        PhotoManagerActivity manager = open(s);
        cell(manager, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera_take).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Files.copy(new File(photo(s, "shot.jpg")).toPath(), FakeMediaStore.scanned.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The capture result carries no data intent, so the screen has to read the image from that
        // file.
        shadowOf(manager).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor(() -> cells(manager) == 3);
        assertEquals(2, photos(s).length());
    }

    @Test
    public void failedUploadAddsNothing() throws Exception {
        StubServer s = server();
        PhotoManagerActivity manager = open(s);
        // Set after open and before the pick, so only the upload goes to a URL the test expects to
        // fail.
        System.setProperty("modelbean.upload", s.url("down/upload"));
        cell(manager, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(manager).getNextStartedActivityForResult();
        shadowOf(manager).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("photo", new String[]{photo(s, "a.jpg")}));
        waitFor(() -> text(R.string.upload_fail).equals(toast()));
        // After the failure the server still holds one photo and the grid two cells.
        assertEquals(1, photos(s).length());
        assertEquals(2, cells(manager));
    }

    @Test
    public void expiredLoginOnDeleteOpensLogin() throws Exception {
        StubServer s = server();
        PhotoManagerActivity manager = open(s);
        // Clearing the server's tokens makes this session's next request fail as logged out.
        s.store.tokens.clear();
        manager.findViewById(R.id.photo_edit).performClick();
        cell(manager, 0).performClick();
        manager.findViewById(R.id.photo_delete).performClick();
        waitFor(() -> shadowOf(manager).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
        // The delete never reached the store, so the single photo remains.
        assertEquals(1, photos(s).length());
    }
}
