/*
 * Drives the screen that lists the logged-in user's works, picked by an int "type" extra, against
 * a StubServer seeded through the Works helpers. Each test opens the screen with one type, waits
 * for the loading view to hide, then counts the data rows in the WorkAdapter that the list wraps
 * behind its header adapter. The cases are per-type counts for a model, paging for a company, a
 * status passed back from the detail screen, and an emptied token store sending the user to login.
 */
package com.peltalor.modelbean.works;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.works.Works.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.MyselfWorkActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.adapter.WorkAdapter;
import com.peltalor.modelbean.component.RefreshListView;
import com.peltalor.modelbean.server.StubServer;
import com.peltalor.modelbean.util.LoadMoreListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** My works by state, with load more and the status a detail screen sends back. */
@RunWith(RobolectricTestRunner.class)
public class MyselfWorkTest {
    /**
     * A new stub server for each test, set in setUp before any login or seeding.
     */
    StubServer server;

    @Before
    public void setUp() {
        server = server();
    }

    /**
     * Blocks until the loading view is no longer visible, so counts read afterwards come from the
     * loaded list rather than an empty one.
     */
    static MyselfWorkActivity open(int type) {
        Intent intent = new Intent(app(), MyselfWorkActivity.class).putExtra("type", type);
        MyselfWorkActivity a = start(MyselfWorkActivity.class, intent);
        waitFor(() -> a.findViewById(R.id.loading).getVisibility() != android.view.View.VISIBLE);
        return a;
    }

    /**
     * The list's adapter is a HeaderViewListAdapter, so the count is taken from the wrapped
     * WorkAdapter and leaves out header and footer views; a list with no adapter yet counts as 0.
     */
    static int rows(MyselfWorkActivity a) {
        ListView list = (ListView) a.findViewById(R.id.list_view);
        return list.getAdapter() == null ? 0 : ((WorkAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter()).getCount();
    }

    @Test
    public void modelSeesEachStateOfHerWorks() throws Exception {
        loginAs("c1", "Acme", true);
        loginAs("m1", "Mia", false);
        work(server, "c1", "RC", "m1:APPLY");
        work(server, "c1", "RC", "m1:INVITE");
        work(server, "c1", "CF", "m1:ACCEPT");
        work(server, "c1", "WC", "m1:ACCEPT");
        work(server, "c1", "CE", "m1:ACCEPT");
        work(server, "c1", "RC");
        // Five works name m1 and one names no model; the expected counts 2+1+1+1 add up to those
        // five.
        int[] expected = {2, 1, 1, 1};
        for (int type = 0; type < 4; type++) {
            assertEquals("type " + type, expected[type], rows(open(type)));
        }
    }

    @Test
    public void companyPagesThroughItsRecruitingWorks() throws Exception {
        loginAs("c1", "Acme", true);
        for (int i = 0; i < 10; i++) {
            work(server, "c1", "RC");
        }
        work(server, "c1", "CF", "m1:ACCEPT");
        // Type 5 shows only the single CF work, not the ten RC ones.
        assertEquals(1, rows(open(5)));
        MyselfWorkActivity a = open(4);
        assertEquals(9, rows(a));
        // The first load under type 4 shows 9 of the ten RC works; onLoadMore is called directly
        // through the private listener field, read by reflection, and the wait ends once the tenth
        // row arrives.
        RefreshListView list = (RefreshListView) a.findViewById(R.id.list_view);
        Field listener = RefreshListView.class.getDeclaredField("loadMoreListener");
        listener.setAccessible(true);
        ((LoadMoreListener) listener.get(list)).onLoadMore();
        waitFor(() -> rows(a) == 10);
    }

    @Test
    public void statusChangedInTheDetailComesBackToTheRow() throws Exception {
        loginAs("c1", "Acme", true);
        loginAs("m1", "Mia", false);
        JSONObject w = work(server, "c1", "WC", "m1:ACCEPT");
        MyselfWorkActivity a = open(2);
        ListView list = (ListView) a.findViewById(R.id.list_view);
        // Position 1 is clicked because position 0 of the outer adapter is the header, so the row
        // clicked is WorkAdapter item 0, the one checked once the result comes back.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent opened = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(WorkDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(w.getString("id"), opened.getAction());
        assertEquals(0, opened.getIntExtra("type", 0));
        shadowOf(a).receiveResult(opened, Activity.RESULT_OK,
                new Intent().putExtra("id", w.getString("id")).putExtra("status", "CE"));
        WorkAdapter adapter = (WorkAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("CE", adapter.getWork(0).getWorkStatus());
    }

    @Test
    public void expiredLoginOpensLogin() {
        loginAs("c1", "Acme", true);
        // Emptying the token store before the screen opens is enough for it to start
        // LoginActivity.
        server.store.tokens.clear();
        MyselfWorkActivity a = open(4);
        assertEquals(LoginActivity.class.getName(), startedClass(a));
    }
}
