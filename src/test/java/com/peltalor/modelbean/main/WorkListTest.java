/*
 * Robolectric tests for the work tab (WorkFragment) of MainActivity, run against works seeded into
 * the stub server's store by work(). open() starts the tab and returns once the first load has
 * finished. titles() reads the titles from the adapter behind the list's header wrapper, so rows
 * off screen count as well. The tests cover the filter page, the skill page, pull to refresh
 * followed by load-more with pages of six, and a refused search. The third test swaps the stub's
 * search endpoint and restores it afterwards.
 */
package com.peltalor.modelbean.main;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.InflaterActivity;
import com.peltalor.modelbean.activity.MainActivity;
import com.peltalor.modelbean.activity.SkillSelectActivity;
import com.peltalor.modelbean.adapter.WorkAdapter;
import com.peltalor.modelbean.component.RefreshListView;
import com.peltalor.modelbean.server.Reply;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The work list tab ("fw"): the filter page (req 3), the skill page (req 4), pull to refresh, load more. */
@RunWith(RobolectricTestRunner.class)
public class WorkListTest {

    StubServer server;

    @Before
    public void setUp() {
        server = server();
    }

    /**
     * Stores one work under a fresh "w" id from the store: company c1, one work time in 2030, and
     * one model requirement of 200 per day; only the title, the type and the creation time vary.
     */
    private void work(String title, String type, String created) throws Exception {
        String id = server.store.nextId("w");
        server.store.works.put(id, new JSONObject().put("id", id).put("title", title).put("cid", "c1").put("workType", type)
                .put("createTime", created).put("workTime", new JSONArray().put("2030-05-01 00:00:00"))
                .put("modelReq", new JSONArray().put(new JSONObject().put("price", 200).put("priceUnit", "DAY").put("quantity", 1))));
    }

    /**
     * Formats the current local time in the same pattern as the fixed "2020-01-01 10:00:00", so
     * these works count as published this week.
     */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static WorkFragment open() {
        MainActivity activity = MainScreens.start("fw");
        activity.findViewById(R.id.main_item_two).performClick();
        WorkFragment page = MainScreens.page(activity, WorkFragment.class);
        // The loading view being gone marks the end of the first load, so the list is settled when
        // open() returns.
        waitFor(() -> page.getView().findViewById(R.id.loading).getVisibility() == View.GONE);
        return page;
    }

    /** The titles the list holds, top first. */
    private static List<String> titles(WorkFragment page) {
        ListView list = (ListView) page.getView().findViewById(R.id.list_scroll_view);
        List<String> titles = new ArrayList<String>();
        // A list that is hidden or has no adapter yet gives an empty result. The cast assumes the
        // adapter is wrapped for headers.
        if (list.getVisibility() == View.VISIBLE && list.getAdapter() != null) {
            WorkAdapter works = (WorkAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int i = 0; i < works.getCount(); i++) {
                titles.add(works.getWork(i).getTitle());
            }
        }
        return titles;
    }

    @Test
    public void filterAndSkillPagesReloadTheWorks() throws Exception {
        work("Old print", "A1", "2020-01-01 10:00:00");
        work("Host gig", "A3", now());
        work("Golf day", "B1", now());
        work("New print", "A1", now());
        WorkFragment page = open();
        MainActivity activity = (MainActivity) page.getActivity();
        // Newest first: the three works made just now come in reverse order of insertion, and the
        // 2020 work comes last.
        assertEquals(Arrays.asList("New print", "Golf day", "Host gig", "Old print"), titles(page));

        // the filter button of the skill row opens the filter page; "published this week" comes back
        page.getView().findViewById(R.id.edit_comfirm).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(activity).getNextStartedActivityForResult();
        InflaterActivity inflater = start(InflaterActivity.class, filter.intent);
        inflater.findViewById(R.id.work_filter_publish_week).performClick();
        inflater.findViewById(R.id.edit_comfirm).performClick();
        shadowOf(activity).receiveResult(filter.intent, Activity.RESULT_OK, shadowOf(inflater).getResultIntent());
        // "Published this week" drops Old print, which was created in 2020.
        waitFor(() -> titles(page).equals(Arrays.asList("New print", "Golf day", "Host gig")));

        // the skill page, opened the way the selector's callback opens it (the work tab's selector
        // shows no "more" item, SelectMode.NONE), returns two skills; the other filters are cleared
        new SkillSelectCallback(page).onReset();
        ShadowActivity.IntentForResult skills = shadowOf(activity).getNextStartedActivityForResult();
        SkillSelectActivity pick = start(SkillSelectActivity.class, skills.intent);
        ListView groups = (ListView) pick.findViewById(R.id.list_view);
        waitFor(() -> groups.getChildCount() > 1);
        // The first item of each of the first two groups is picked.
        groups.getChildAt(0).findViewById(R.id.still_item_1).performClick();
        groups.getChildAt(1).findViewById(R.id.still_item_1).performClick();
        pick.findViewById(R.id.edit_comfirm).performClick();
        shadowOf(activity).receiveResult(skills.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // The result keeps the A1 and B1 works and drops the A3 one; Old print comes back because
        // the week filter was cleared.
        waitFor(() -> titles(page).equals(Arrays.asList("New print", "Golf day", "Old print")));
    }

    @Test
    public void emptyListPullsToRefreshThenLoadsMore() throws Exception {
        WorkFragment page = open();
        // With no works stored, the list view is hidden rather than shown empty.
        assertEquals(View.GONE, page.getView().findViewById(R.id.list_scroll_view).getVisibility());
        // These seven works are added after the first load, so only a refresh can bring them in.
        for (int i = 1; i <= 7; i++) {
            work("Shoot " + i, "A1", now());
        }
        View scroll = page.getView().findViewById(R.id.list_scroll);
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 900, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 900, 0));
        // Only six of the seven arrive, so a page holds six; Shoot 7, the last one added, comes
        // first.
        waitFor(() -> titles(page).size() == 6);
        assertEquals("Shoot 7", titles(page).get(0));

        // scrolled to the end of a full page, the next page is appended
        RefreshListView list = (RefreshListView) page.getView().findViewById(R.id.list_scroll_view);
        // Selects the last row, waits until it is really visible, then reports an idle scroll;
        // that is the point where the list asks for the next page.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> titles(page).size() == 7);
        // The seventh and oldest work, Shoot 1, is appended at the end.
        assertEquals("Shoot 1", titles(page).get(6));
    }

    @Test
    public void refusedSearchShowsServerMessage() {
        // Keeps the normal search endpoint so that the finally block can put it back whatever the
        // outcome.
        StubServer.Endpoint search = server.endpoint("work/search");
        server.on("work/search", r -> Reply.fail("Search is closed"));
        try {
            open();
            // The message in the failed reply is shown to the user as is.
            assertEquals("Search is closed", toast());
        } finally {
            server.on("work/search", search);
        }
    }
}
