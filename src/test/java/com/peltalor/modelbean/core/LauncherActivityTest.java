/*
 * Drives LauncherActivity under Robolectric. Each role button must finish the activity with
 * RESULT_OK and a result intent whose action is the role string. The welcome video must be playing
 * and looping once the surface is created. The shadow MediaPlayer needs media info registered for
 * the raw resource URI before the player can use it, and the test signals the surface's creation
 * itself.
 */
package com.peltalor.modelbean.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** The role picker answers "fm" (find models) or "fw" (find work). */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void eachButtonReturnsItsRole() {
        assertEquals("fm", pick(R.id.launcher_find_model));
        assertEquals("fw", pick(R.id.launcher_find_work));
    }

    @Test
    public void playsTheWelcomeVideoInALoop() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // ShadowMediaPlayer only accepts a data source that has registered MediaInfo, so the exact
        // android.resource URI of R.raw.welcome is registered before the surface callback builds
        // the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse("android.resource://"
                + activity.getPackageName() + "/" + R.raw.welcome)), new ShadowMediaPlayer.MediaInfo());
        // A one-element array lets the listener lambda hand the created player out, since a lambda
        // can only capture effectively final locals.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        // the surface appears
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.launcher_surfaceview)).getFakeSurfaceHolder();
        // Calling each registered callback's surfaceCreated with the fake holder simulates the
        // surface appearing, which is what starts the activity's playback code.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(player[0].isPlaying());
        assertTrue(player[0].isLooping());
    }

    private static String pick(int button) {
        // Each pick builds a fresh activity because a click finishes the one it was made on.
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity activity = controller.get();
        activity.findViewById(button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String action = shadowOf(activity).getResultIntent().getAction();
        // Running the rest of the lifecycle ends this activity before the next pick builds another
        // one.
        controller.pause().stop().destroy();
        return action;
    }
}
