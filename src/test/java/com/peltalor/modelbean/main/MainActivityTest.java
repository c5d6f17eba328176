/*
 * Covers how MainActivity starts and changes role. With no stored role it starts LauncherActivity
 * and acts on the result that comes back. With a stored role it shows that role's tab two. The
 * home's switch button flips the role, replaces tab two's fragment and reloads the home data. One
 * test wraps index/getIndex to record the action of each request and restores the endpoint
 * afterwards.
 */
package com.peltalor.modelbean.main;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.LauncherActivity;
import com.peltalor.modelbean.activity.MainActivity;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The start: the role picker on a first run, the four tabs, and the role switch. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    StubServer server;

    @Before
    public void setUp() {
        server = server();
    }

    @Test
    public void firstRunPicksRoleThenShowsTabs() {
        // A null role is the first run, so the first intent started is the role picker.
        MainActivity activity = MainScreens.start(null);
        Intent launcher = next(activity);
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());

        // receiveResult delivers the picker's outcome to the activity as if LauncherActivity had
        // finished with action fw.
        shadowOf(activity).receiveResult(launcher, Activity.RESULT_OK, new Intent("fw"));

        assertEquals("fw", app().action);
        // The picked role must also be persisted under "action" in preferences.
        assertEquals("fw", prefs().getString("action", null));
        assertEquals("Works", ((TextView) activity.findViewById(R.id.main_item_text_)).getText().toString());
        assertNotNull(MainScreens.page(activity, WorkFragment.class));
        // ConfigFetchThread stores the server's config (its web pages are on the stand-in)
        waitFor(() -> server.url("page/agreement").equals(new JSONArray(prefs().getString("config", null))
                .getJSONArray(3).getString(0)));
    }

    @Test
    public void cancelledRolePickCloses() {
        MainActivity activity = MainScreens.start(null);
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_CANCELED, null);
        // A cancelled pick must finish the activity rather than show tabs.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedRoleShowsTabsAndSwitchSwapsTabTwo() {
        // A copy-on-write list because the handler may add from the server's request thread while
        // the test thread reads.
        List<String> homeRoles = new CopyOnWriteArrayList<String>();
        StubServer.Endpoint home = server.endpoint("index/getIndex");
        server.on("index/getIndex", r -> {
            // Records the action parameter sent with each home request.
            homeRoles.add(r.get("action"));
            return home.handle(r);
        });
        try {
            switchFromHome(homeRoles);
        } finally {
            server.on("index/getIndex", home);
        }
    }

    /** The home's role switch turns the profile tab to the new role as its own switch does. */
    @Test
    public void homeSwitchTurnsTheProfile() {
        // Logged in as c1 before the start, so the profile tab has a user to show.
        loginAs("c1", "Acme", true);
        MainActivity activity = MainScreens.start("fm");
        MainScreens.page(activity, MainFragment.class).getView().findViewById(R.id.main_switch).performClick();
        activity.findViewById(R.id.main_item_four).performClick();
        View profile = MainScreens.page(activity, MyselfFragment.class).getView();
        assertEquals(text(R.string.myself_identity_model), ((TextView) profile.findViewById(R.id.myself_current_action)).getText().toString());
        assertEquals(text(R.string.myself_apply), ((TextView) profile.findViewById(R.id.myself_apply_title)).getText().toString());
        profile.findViewById(R.id.myself_apply_content).performClick();
        // The apply entry must start a screen with int extra "type" 0; the default -1 tells a
        // missing extra apart.
        assertEquals(0, next(activity).getIntExtra("type", -1));
    }

    private static void switchFromHome(List<String> homeRoles) {
        MainActivity activity = MainScreens.start("fm");
        // With a stored role no picker is started, so there is no next intent.
        assertNull(next(activity));
        assertEquals("Models", ((TextView) activity.findViewById(R.id.main_item_text_)).getText().toString());
        assertNotNull(MainScreens.page(activity, ModelListFragment.class));

        MainScreens.page(activity, MainFragment.class).getView().findViewById(R.id.main_switch).performClick();
        // The switch replaces tab two's fragment, so the test waits for WorkFragment to exist.
        waitFor(() -> MainScreens.page(activity, WorkFragment.class) != null);

        assertEquals("fw", app().action);
        assertEquals("Works", ((TextView) activity.findViewById(R.id.main_item_text_)).getText().toString());
        // The old tab-two fragment must be gone from the fragment manager.
        assertNull(MainScreens.page(activity, ModelListFragment.class));
        // the home data reloads for the new role
        waitFor(() -> homeRoles.contains("fw"));
        // The first home request used "fm", and a later one was sent with "fw".
        assertEquals("fm", homeRoles.get(0));
    }
}
