package com.peltalor.modelbean.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The role picker answers "fm" (find models) or "fw" (find work). */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void eachButtonReturnsItsRole() {
        assertEquals("fm", pick(R.id.launcher_find_model));
        assertEquals("fw", pick(R.id.launcher_find_work));
    }

    private static String pick(int button) {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity activity = controller.get();
        activity.findViewById(button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String action = shadowOf(activity).getResultIntent().getAction();
        controller.pause().stop().destroy();
        return action;
    }
}
