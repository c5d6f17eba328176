package com.peltalor.modelbean.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.TestSupport;
import com.peltalor.modelbean.activity.LauncherActivity;
import com.peltalor.modelbean.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the role picker on a first run, the four tabs, and the role switch. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void firstRunPicksRoleThenShowsTabs() {
        MainActivity activity = MainScreens.start(null);
        Intent launcher = MainScreens.next(activity);
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());

        shadowOf(activity).receiveResult(launcher, Activity.RESULT_OK, new Intent("fw"));

        assertEquals("fw", MainScreens.app().action);
        assertEquals("fw", MainScreens.app().getSharedPreferences(MainScreens.app().getString(R.string.app_name),
                Context.MODE_PRIVATE).getString("action", null));
        assertEquals("Works", ((TextView) activity.findViewById(R.id.main_item_text_)).getText().toString());
        assertNotNull(MainScreens.page(activity, WorkFragment.class));
    }

    @Test
    public void cancelledRolePickCloses() {
        MainActivity activity = MainScreens.start(null);
        shadowOf(activity).receiveResult(MainScreens.next(activity), Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedRoleShowsTabsAndSwitchSwapsTabTwo() {
        MainActivity activity = MainScreens.start("fm");
        assertNull(MainScreens.next(activity));
        assertEquals("Models", ((TextView) activity.findViewById(R.id.main_item_text_)).getText().toString());
        assertNotNull(MainScreens.page(activity, ModelListFragment.class));

        MainScreens.page(activity, MainFragment.class).getView().findViewById(R.id.main_switch).performClick();
        MainScreens.waitFor(() -> MainScreens.page(activity, WorkFragment.class) != null);

        assertEquals("fw", MainScreens.app().action);
        assertEquals("Works", ((TextView) activity.findViewById(R.id.main_item_text_)).getText().toString());
        assertNull(MainScreens.page(activity, ModelListFragment.class));
    }
}
