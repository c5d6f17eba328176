/*
 * Robolectric tests for a logged-in company's collection screen, run on a tall screen so the first
 * page fills it and the next page is asked for without scrolling. The collected ids are put on the
 * user object that loginAs returns, before the screen starts. The models helper reaches the
 * adapter that the list wraps for its headers, so the tests can read counts and users directly.
 * The other two tests cover a server that gives no answer and an expired login.
 */
package com.peltalor.modelbean.works;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.works.Works.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.activity.MyselfCollectionActivity;
import com.peltalor.modelbean.adapter.MyModelAdapter;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My collection, opened from the profile tab (plain; the invite mode is in WorkDetailCompanyTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyselfCollectionTest {
    StubServer server;

    @Before
    public void setUp() {
        server = server();
    }

    static MyModelAdapter models(MyselfCollectionActivity a) {
        ListView list = (ListView) a.findViewById(R.id.list_view);
        // Returns null until the list has an adapter, which lets waitFor poll before loading ends.
        // Once set, the adapter must be a HeaderViewListAdapter wrapping a MyModelAdapter, or the
        // casts fail.
        return list.getAdapter() == null ? null : (MyModelAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Nine collected models come first, the tenth on load-more; a row opens the profile. */
    @Test
    public void collectedModelsPageAndOpenTheProfile() throws Exception {
        // Ten models, m1 to m10, collected in that order.
        JSONArray coll = new JSONArray();
        for (int i = 1; i <= 10; i++) {
            model(server, "m" + i, "Mia" + i);
            coll.put("m" + i);
        }
        loginAs("c1", "Acme", true).put("coll", coll);
        MyselfCollectionActivity a = start(MyselfCollectionActivity.class, new Intent(app(), MyselfCollectionActivity.class));
        assertEquals(a.getString(R.string.myself_collection), text(a, R.id.work_title));
        // the whole page fits the screen, so the list asks for the next page at once
        waitFor(() -> models(a) != null && models(a).getCount() == 10);
        assertEquals("Mia10", models(a).getUser(9).getName());
        // With all ten loaded, the load-more footer is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.scroll_foot).getVisibility());

        ListView list = (ListView) a.findViewById(R.id.list_view);
        // Positions here are those of the header-wrapped adapter, and position 2 leads to m2.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        // A request code of -1 means the profile was opened with a plain start, not for a result.
        assertEquals(-1, shadowOf(a).peekNextStartedActivityForResult().requestCode);
        Intent info = started(a);
        assertEquals(ModelInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("m2", info.getAction());
    }

    @Test
    public void noAnswerIsATimeout() {
        loginAs("c1", "Acme", true);
        // Called after the login is set, so only the collection request meets the down server.
        serverDown();
        start(MyselfCollectionActivity.class, new Intent(app(), MyselfCollectionActivity.class));
        waitForToast(text(R.string.connect_timeout));
    }

    @Test
    public void expiredLoginOpensLogin() {
        loginAs("c1", "Acme", true);
        // With the tokens cleared the collection request fails as expired, and the screen opens
        // login with a plain start.
        server.store.tokens.clear();
        MyselfCollectionActivity a = start(MyselfCollectionActivity.class, new Intent(app(), MyselfCollectionActivity.class));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), startedClass(a));
    }
}
