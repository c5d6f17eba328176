/*
 * Robolectric tests for the screen where a logged-in company picks one of its works to invite
 * model m1 to, or publishes a new work for her. Every test starts with company c1 logged in and m1
 * stored in the stub server. It then opens WorkSelectActivity with m1 as the "id" extra and waits
 * for the loading view to disappear. The tests cover an invite made by publishing from here, and
 * the result passed back to the caller. They also check the certification gate on the publish
 * button, recovery from an expired login, and an unreachable server.
 */
package com.peltalor.modelbean.works;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.works.Works.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.WorkPublishActivity;
import com.peltalor.modelbean.activity.WorkSelectActivity;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Picking one of my works to invite a model to, or publishing a new one for her. */
@RunWith(RobolectricTestRunner.class)
public class WorkSelectTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh stub server for each test, so works, users and tokens never carry over between
        // tests.
        server = server();
        loginAs("c1", "Acme", true);
        model(server, "m1", "Mia");
    }

    static WorkSelectActivity open() {
        WorkSelectActivity a = start(WorkSelectActivity.class, new Intent(app(), WorkSelectActivity.class).putExtra("id", "m1"));
        // The screen counts as loaded once the view with id loading is gone from its hierarchy.
        // Only then do the tests read the list or the empty text.
        waitFor(() -> a.findViewById(R.id.loading) == null);
        return a;
    }

    @Test
    public void workPublishedHereInvitesTheModel() throws Exception {
        // Certifies the app's user directly, so the publish button opens the publish screen rather
        // than the dialog that uncertifiedCompanyIsTold expects.
        app().getUserBean().setCert(3);
        WorkSelectActivity a = open();
        // No work of c1 is seeded here, so the list is empty and shows its empty text.
        assertEquals(a.getString(R.string.work_select_null), text(a, R.id.empty_text));
        a.findViewById(R.id.edit_comfirm).performClick();
        // started throws an AssertionError if the click started nothing.
        Intent publishIntent = started(a);
        // The model's id travels to the publish screen as the intent action, not as an extra.
        assertEquals("m1", publishIntent.getAction());
        WorkPublishActivity p = start(WorkPublishActivity.class, publishIntent);
        WorkPublishTest.fill(p);
        p.findViewById(R.id.work_publish).performClick();
        waitFor(() -> p.isFinishing());
        // The store held no works before, so its only work is the one just published.
        JSONObject w = server.store.works.values().iterator().next();
        assertEquals("INVITE", state(server, w.getString("id"), "m1"));
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());

        // Hands the publish screen's OK back to the selection screen, which must then finish with
        // OK itself.
        shadowOf(a).receiveResult(publishIntent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** Verification under review (as my/auth leaves it) completes at the next login: then the company publishes. */
    @Test
    public void verifiedAtTheNextLoginPublishes() throws Exception {
        // The stub's login turns a pending cert 2 into 3, so this test reaches the publish screen
        // without touching the app's user directly.
        server.store.users.get("c1").put("cert", 2);
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.login_acc)).setText("c1");
        ((TextView) login.findViewById(R.id.login_pwd)).setText("secret");
        login.findViewById(R.id.login_comfirm).performClick();
        waitFor(login::isFinishing);
        WorkSelectActivity a = open();
        a.findViewById(R.id.edit_comfirm).performClick();
        assertEquals(WorkPublishActivity.class.getName(), startedClass(a));
    }

    @Test
    public void uncertifiedCompanyIsTold() {
        WorkSelectActivity a = open();
        a.findViewById(R.id.edit_comfirm).performClick();
        // Without certification the click only shows a dialog and starts no screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void expiredLoginOpensLoginThenReloads() throws Exception {
        // Gives c1 a work, so the reloaded list has content to show.
        work(server, "c1", "RC");
        // Emptying the stub's token table invalidates the session, so the first list request is
        // answered as expired.
        server.store.tokens.clear();
        WorkSelectActivity a = open();
        assertEquals("login expired", toast());
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Logs in again before the login result arrives, so the reload triggered by that result
        // runs with a valid session.
        loginAs("c1", "Acme", true);
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
        ListView list = (ListView) a.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }

    @Test
    public void noAnswerIsATimeout() {
        // Points the app at a loopback port nobody answers on; the app reports that failure as a
        // connection timeout.
        serverDown();
        WorkSelectActivity a = open();
        assertEquals(a.getString(R.string.connect_timeout), toast());
    }
}
