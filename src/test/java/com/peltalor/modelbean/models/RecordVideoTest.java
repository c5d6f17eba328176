/*
 * Checks the video recording screen on a Robolectric device given two cameras and two camcorder
 * profiles. The record button starts a countdown, and a second press stops it and uploads the clip
 * the test writes in the recorder's place. The clip is then either saved as the profile video or,
 * when the screen was started with an action, its uploaded key is handed back. Cancel, a missing
 * clip, a device without profiles and an expired login each end without saving.
 */
package com.peltalor.modelbean.models;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.models.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.RecordVideoActivity;
import com.peltalor.modelbean.server.StubServer;
import com.peltalor.modelbean.util.AppUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RecordVideoTest {
    /**
     * Both are set in device before each test. user is the login JSON whose modelInfo the tests
     * inspect for a saved video.
     */
    StubServer s;
    JSONObject user;

    /** The device: a back and a front camera, and the recording profiles the app asks for. */
    @Before
    public void device() {
        s = server();
        user = loginAs("m1", "Anna", false);
        // A back and a front camera are registered, each using its facing constant as the camera
        // id.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // Profiles are added for camera id 0 at QUALITY_480P and QUALITY_HIGH.
        // deviceWithoutRecordingProfileCloses resets them to test their absence.
        for (int quality : new int[]{CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_HIGH}) {
            ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(15, quality, 2, 2,
                    2000000, 30, 640, 480, 3, 96000, 44100, 1));
        }
    }

    /** What the recorder writes: the clip at the path the app gave it. */
    static void recorded() throws Exception {
        // Writes a few bytes to tempvideo.mp4 in the app's cache root, the file the tests expect
        // the screen to upload. It must run after recording starts and before the stop press.
        FileOutputStream out = new FileOutputStream(AppUtils.getCacheRootDir(app()) + "tempvideo.mp4");
        out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        out.close();
    }

    /** Record, stop: the clip is uploaded and becomes the profile's video; the screen closes. */
    @Test
    public void recordsAndSavesVideo() throws Exception {
        RecordVideoActivity record = start(RecordVideoActivity.class, new Intent().putExtra("id", "m1"));
        // Before recording the countdown reads 15 s. While recording, the button is selected and
        // the second tip shows.
        assertEquals("15 s", text(record, R.id.record_time_down));
        click(record, R.id.record_btn);
        assertTrue(record.findViewById(R.id.record_btn).isSelected());
        assertEquals(text(R.string.record_video_tip2), text(record, R.id.record_tip));
        // Waits for one tick to 14 s, so the stop comes while a recording is running.
        waitFor(() -> "14 s".equals(text(record, R.id.record_time_down)));
        recorded();
        click(record, R.id.record_btn);
        waitFor(record::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        String video = user.getJSONObject("modelInfo").getJSONArray("video").getString(0);
        // The stored URL minus the server's files/ prefix is the key of an uploaded file, and the
        // app's user bean carries the same URL.
        assertTrue(s.store.files.containsKey(video.substring(s.url("files/").length())));
        assertEquals(video, app().getUserBean().getVideo()[0]);
    }

    /** Started with an action (skill certification), the uploaded key is handed back instead. */
    @Test
    public void returnsKeyToCaller() throws Exception {
        // The action auth, with no id extra, selects the key-returning mode.
        RecordVideoActivity record = start(RecordVideoActivity.class, new Intent("auth"));
        click(record, R.id.record_btn);
        recorded();
        click(record, R.id.record_btn);
        waitFor(record::isFinishing);
        // The uploaded key comes back as the result intent's action, and the profile gets no
        // video.
        String key = shadowOf(record).getResultIntent().getAction();
        assertTrue(s.store.files.containsKey(key));
        assertFalse(user.getJSONObject("modelInfo").has("video"));
    }

    @Test
    public void expiredLoginOnSaveOpensLogin() throws Exception {
        RecordVideoActivity record = start(RecordVideoActivity.class, new Intent().putExtra("id", "m1"));
        click(record, R.id.record_btn);
        recorded();
        // Tokens are cleared after recording, so only the save request is rejected. The screen
        // then opens login and the app's user bean becomes null.
        s.store.tokens.clear();
        click(record, R.id.record_btn);
        waitFor(() -> shadowOf(record).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
        assertNull(app().getUserBean());
        assertFalse(user.getJSONObject("modelInfo").has("video"));
    }

    @Test
    public void cancelKeepsNothing() throws Exception {
        RecordVideoActivity record = start(RecordVideoActivity.class, new Intent().putExtra("id", "m1"));
        click(record, R.id.record_btn);
        recorded();
        // Cancel finishes at once with RESULT_CANCELED, so no waiting is needed, and nothing
        // reaches the server.
        click(record, R.id.record_cancel);
        assertTrue(record.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(record).getResultCode());
        assertTrue(s.store.files.isEmpty());
        assertFalse(user.getJSONObject("modelInfo").has("video"));
    }

    @Test
    public void deviceWithoutRecordingProfileCloses() {
        // With no profiles, the screen shows this toast and closes while starting.
        ShadowCamcorderProfile.reset();
        RecordVideoActivity record = start(RecordVideoActivity.class, new Intent().putExtra("id", "m1"));
        assertEquals("not params support ~", toast());
        assertTrue(record.isFinishing());
    }

    @Test
    public void noClipSaysSo() {
        RecordVideoActivity record = start(RecordVideoActivity.class, new Intent().putExtra("id", "m1"));
        // Stopping right after starting, with no clip written, gives an error toast. The screen
        // stays open, the button unselects and the countdown resets to 15 s.
        click(record, R.id.record_btn);
        click(record, R.id.record_btn);
        assertEquals(text(R.string.edit_video_fail), toast());
        assertFalse(record.isFinishing());
        assertFalse(record.findViewById(R.id.record_btn).isSelected());
        assertEquals("15 s", text(record, R.id.record_time_down));
    }
}
