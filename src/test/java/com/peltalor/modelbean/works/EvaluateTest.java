/*
 * Robolectric tests for the rating screen, which is reached through a work's detail screen whose
 * button starts it. setUp logs in as company c1 with two models, and a test that rates as a model
 * logs in again as m1. Ratings are given by touching stars on each RatingView, and the score the
 * stub server stores is read afterwards. In each case shown, that score is the mean of the time
 * and manner scores.
 */
package com.peltalor.modelbean.works;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.works.Works.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.EvaluateActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.component.RatingView;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The company rates its models (with "apply to all"), a model rates the company. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        loginAs("c1", "Acme", true);
        model(server, "m1", "Mia");
        model(server, "m2", "Ann");
    }

    /** A tap on the star of the score (1 to 5). */
    static void tap(RatingView rating, int score) {
        // Touches the middle of the star. The width is split into five, and x sits half a star
        // before the score's right edge: a 250 px width and score 3 give 250 * 2.5 / 5 = 125.
        // Because it uses the layout params width, the view must hold a fixed pixel width there. y
        // is 5 px from the top.
        float x = rating.getLayoutParams().width * (score - 0.5f) / 5;
        long now = SystemClock.uptimeMillis();
        rating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        rating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /**
     * In these tests type 1 is the company side and 0 the model side. The detail button starts the
     * rating screen, and that Intent is replayed with start.
     */
    static EvaluateActivity fromDetail(String wid, int type) {
        WorkDetailActivity d = detail(wid, type);
        d.findViewById(R.id.work_detail_btn).performClick();
        return start(EvaluateActivity.class, started(d));
    }

    @Test
    public void companyRatesEachModelOrAllAtOnce() throws Exception {
        JSONObject w = work(server, "c1", "WC", "m1:ACCEPT", "m2:ACCEPT");
        EvaluateActivity e = fromDetail(w.getString("id"), 1);
        ListView list = find(e.getWindow().getDecorView(), ListView.class);
        // Position 1 is m1's row. The row views come from the adapter with no convertView, yet
        // taps on them reach the submitted ratings, as the scores show.
        View first = list.getAdapter().getView(1, null, list);
        tap((RatingView) first.findViewById(R.id.evaluate_time_score), 5);
        tap((RatingView) first.findViewById(R.id.evaluate_manner_score), 5);
        // The last position is the apply-to-all footer. Its 3 and 1 go to m2, whose row was left
        // unrated, while m1 keeps its own scores.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        tap((RatingView) footer.findViewById(R.id.evaluate_time_score), 3);
        tap((RatingView) footer.findViewById(R.id.evaluate_manner_score), 1);
        footer.findViewById(R.id.evaluate_comfirm).performClick();

        waitFor(() -> e.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        // m1 gets (5 + 5) / 2 = 5 and m2 gets (3 + 1) / 2 = 2.
        assertEquals(5, server.store.users.get("m1").getJSONObject("modelInfo").getInt("score"));
        assertEquals(2, server.store.users.get("m2").getJSONObject("modelInfo").getInt("score"));
        assertTrue(w.getBoolean("comCommented"));
    }

    @Test
    public void modelRatesTheCompany() throws Exception {
        loginAs("m1", "Mia", false);
        JSONObject w = work(server, "c1", "WC", "m1:ACCEPT");
        EvaluateActivity e = fromDetail(w.getString("id"), 0);
        assertEquals("Acme", text(e, R.id.work_publisher_name));
        tap((RatingView) e.findViewById(R.id.evaluate_time_score), 4);
        tap((RatingView) e.findViewById(R.id.evaluate_manner_score), 2);
        e.findViewById(R.id.evaluate_comfirm).performClick();
        waitFor(() -> e.isFinishing());
        // (4 + 2) / 2 = 3, stored on the company.
        assertEquals(3, server.store.users.get("c1").getJSONObject("companyInfo").getInt("score"));
        assertEquals("Thanks for rating", toast());
    }

    @Test
    public void missingCompanyClosesTheScreen() {
        // Only the type extra is given, with no work behind it, so the screen shows error as a
        // toast and finishes at once; no wait is needed.
        EvaluateActivity e = start(EvaluateActivity.class, new Intent(app(), EvaluateActivity.class).putExtra("type", 1));
        assertEquals("error", toast());
        assertTrue(e.isFinishing());
    }

    @Test
    public void ratingTwiceShowsTheMessage() throws Exception {
        JSONObject w = work(server, "c1", "WC", "m1:ACCEPT");
        EvaluateActivity e = fromDetail(w.getString("id"), 1);
        // The flag is set after the screen opened, so the submit reaches the server for a work
        // that is already rated. No star is tapped, and the screen stays open.
        w.put("comCommented", true);
        e.findViewById(R.id.evaluate_comfirm).performClick();
        waitForToast("There is nothing to rate");
        assertTrue(!e.isFinishing());
    }
}
