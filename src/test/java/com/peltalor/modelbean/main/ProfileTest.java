package com.peltalor.modelbean.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.TestSupport;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.MainActivity;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile tab: login first, then the counts from my/count. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    private static String count(MainActivity activity, int id) {
        return ((TextView) MainScreens.page(activity, MyselfFragment.class).getView().findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutTabOpensLogin() {
        MainActivity activity = MainScreens.start("fw");
        activity.findViewById(R.id.main_item_four).performClick();
        assertEquals(LoginActivity.class.getName(), MainScreens.next(activity).getComponent().getClassName());
    }

    @Test
    public void loggedInTabShowsCounts() throws Exception {
        JSONObject user = TestSupport.loginAs("m7", "Ava", false);
        user.put("coll", new JSONArray().put("m8").put("m9")).put("cert", 3);
        server.store.money.add(new JSONObject().put("uid", "m7").put("status", 4).put("amount", 120));
        MainActivity activity = MainScreens.start("fw");
        activity.findViewById(R.id.main_item_four).performClick();

        MainScreens.waitFor(() -> "2".equals(count(activity, R.id.myself_collect_count)));
        assertEquals("120.00", count(activity, R.id.myself_wallet_count));
        assertEquals("Ava", count(activity, R.id.myself_name));
        assertEquals(View.VISIBLE, MainScreens.page(activity, MyselfFragment.class).getView()
                .findViewById(R.id.myself_auth_icon).getVisibility());
    }

    @Test
    public void expiredLoginOpensLogin() {
        TestSupport.loginAs("m7", "Ava", false);
        server.store.tokens.clear();
        MainActivity activity = MainScreens.start("fw");
        activity.findViewById(R.id.main_item_four).performClick();

        Intent[] login = new Intent[1];
        MainScreens.waitFor(() -> (login[0] = MainScreens.next(activity)) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertNull(MainScreens.app().getUserBean());
    }
}
