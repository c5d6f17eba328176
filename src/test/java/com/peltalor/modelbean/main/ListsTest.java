/*
 * Checks tab two of MainActivity for each role against a stub server seeded with model m1, company
 * c1 and work w1. In "fm" the model list shows Lena, and tapping her image starts
 * ModelInfoActivity with action m1. In "fw" the work list shows the work, and an item click starts
 * WorkDetailActivity with action w1. A refused model/search shows its message as a toast.
 */
package com.peltalor.modelbean.main;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.MainActivity;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.server.Reply;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tab two: the model list ("fm") and the work list ("fw") load from the stand-in; a row opens it. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        server.store.users.put("m1", new JSONObject().put("id", "m1").put("name", "Lena").put("level", "2")
                .put("gender", "FEMALE").put("modelInfo", new JSONObject().put("score", 4)));
        server.store.users.put("c1", new JSONObject().put("id", "c1").put("name", "Studio One"));
        server.store.works.put("w1", new JSONObject().put("id", "w1").put("title", "Catalog shoot").put("cid", "c1")
                .put("workType", "A1").put("workTime", new JSONArray().put("2030-05-01T00:00:00"))
                .put("modelReq", new JSONArray().put(new JSONObject().put("price", 200).put("priceUnit", "DAY").put("quantity", 1))));
    }

    /**
     * Clicks the tab-two button, waits until the given fragment's page shows the row text, then
     * returns that page's view.
     */
    private static View tabTwo(MainActivity activity, Class<? extends android.support.v4.app.Fragment> type, String row) {
        activity.findViewById(R.id.main_item_two).performClick();
        waitFor(() -> MainScreens.text(MainScreens.page(activity, type).getView(), row) != null);
        return MainScreens.page(activity, type).getView();
    }

    @Test
    public void modelListOpensModel() {
        MainActivity activity = MainScreens.start("fm");
        ListView list = (ListView) tabTwo(activity, ModelListFragment.class, "Lena").findViewById(R.id.model_grid);
        // getChildAt counts visible row views, so child 1 is the second one on screen.
        list.getChildAt(1).findViewById(R.id.model_image_1).performClick();
        Intent model = next(activity);
        assertEquals(ModelInfoActivity.class.getName(), model.getComponent().getClassName());
        assertEquals("m1", model.getAction());
    }

    @Test
    public void workListOpensWork() {
        MainActivity activity = MainScreens.start("fw");
        View page = tabTwo(activity, WorkFragment.class, "Catalog shoot");
        ListView list = (ListView) page.findViewById(R.id.list_scroll_view);
        // Position 1 and child 1 point at the same row only while the list's first visible
        // position is 0.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent work = next(activity);
        assertEquals(WorkDetailActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("w1", work.getAction());
    }

    @Test
    public void refusedSearchShowsServerMessage() {
        StubServer.Endpoint search = server.endpoint("model/search");
        // The search endpoint is replaced by a refusal and restored in finally, even if the wait
        // times out.
        server.on("model/search", r -> Reply.fail("Search is closed"));
        try {
            MainActivity activity = MainScreens.start("fm");
            // Opening tab two is what sends the model search.
            activity.findViewById(R.id.main_item_two).performClick();
            waitFor(() -> "Search is closed".equals(toast()));
        } finally {
            server.on("model/search", search);
        }
    }
}
