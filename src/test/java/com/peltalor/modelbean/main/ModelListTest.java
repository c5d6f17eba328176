/*
 * Robolectric tests for the model list, both as a tab of MainActivity and as the pick list inside
 * ModelListActivity. setUp seeds the stub server with seven users: five women of score 1 with no
 * skill, and Max and Lena, both with skill "B1" and score 5. Every test reads the list through
 * names(), which collects the shown name slots of the laid-out rows. filterWomenFourStars drives
 * the filter page and feeds its result back to the host, so the list reloads. The tests cover the
 * first load, load-more, pull to refresh, the skill tabs, the filter and skill pages, search,
 * invitations, the back arrow and an unreachable server.
 */
package com.peltalor.modelbean.main;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.InflaterActivity;
import com.peltalor.modelbean.activity.MainActivity;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.activity.ModelListActivity;
import com.peltalor.modelbean.activity.RetrievalActivity;
import com.peltalor.modelbean.activity.SkillSelectActivity;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The model list ("fm" tab and the pick list of ModelListActivity): pages, refresh, the filter and skill pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ModelListTest {

    /**
     * Assigned anew in setUp for each test; model() writes users into its store, and tests may add
     * more after the first load.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        // The later assertions depend on this split: only m6 and m7 carry a skill, and only Lena
        // is both a woman and of score 5.
        server = server();
        for (int i = 1; i <= 5; i++) {
            model("m" + i, "Model " + i, "FEMALE", 1, null);
        }
        model("m6", "Max", "MALE", 5, "B1");
        model("m7", "Lena", "FEMALE", 5, "B1");
    }

    /**
     * Puts one user into the stub store under its uid, so a repeated uid replaces the earlier
     * user; level is always "2" and the score sits nested under modelInfo.
     */
    private void model(String uid, String name, String gender, int score, String skill) throws Exception {
        JSONObject user = new JSONObject().put("id", uid).put("name", name).put("level", "2").put("gender", gender)
                .put("modelInfo", new JSONObject().put("score", score));
        // A null skill leaves certSkills out entirely; any other code becomes a single certified
        // skill with value 80.
        if (skill != null) {
            user.put("certSkills", new JSONArray().put(new JSONObject().put("code", skill).put("label", "1").put("value", 80)));
        }
        server.store.users.put(uid, user);
    }

    /** The names the list shows, row by row, left first. */
    private static List<String> names(View page) {
        // Counts only rows the ListView has laid out, which is why the class asks for a screen
        // 2000dp high.
        ListView list = (ListView) page.findViewById(R.id.model_grid);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row holds up to two models, left slot then right.
            for (int id : new int[]{R.id.model_name_1, R.id.model_name_2}) {
                TextView name = (TextView) list.getChildAt(i).findViewById(id);
                // A slot that is missing or not shown adds nothing, so a half-filled last row
                // gives one name.
                if (name != null && name.isShown()) {
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }

    /** The filter page (req 3) as the skill row's filter button opens it; picks women of four stars up. */
    private static void filterWomenFourStars(FragmentActivity host, View page) {
        // Must run on the page that shows the skill row; the click starts the filter page for a
        // result.
        page.findViewById(R.id.edit_comfirm).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(host).getNextStartedActivityForResult();
        // Runs the filter screen on the exact intent the host started, so its result matches that
        // request.
        InflaterActivity inflater = start(InflaterActivity.class, filter.intent);
        inflater.findViewById(R.id.model_filter_sex_women).performClick();
        inflater.findViewById(R.id.model_filter_star_four).performClick();
        inflater.findViewById(R.id.edit_comfirm).performClick();
        // Hands the filter page's result intent back as RESULT_OK; the host reloads its list from
        // it.
        shadowOf(host).receiveResult(filter.intent, Activity.RESULT_OK, shadowOf(inflater).getResultIntent());
    }

    @Test
    public void tabLoadsMoreRefreshesAndFilters() throws Exception {
        MainActivity activity = MainScreens.start("fm");
        activity.findViewById(R.id.main_item_two).performClick();
        View page = MainScreens.page(activity, ModelListFragment.class).getView();
        // six come first; the list fits the screen, so the seventh comes on load-more at once
        waitFor(() -> names(page).size() == 7);
        // Lena is the last seeded user, so she arrives in the load-more part.
        assertEquals("Lena", names(page).get(6));

        // Nora is added after the list has loaded, so only a refresh can bring her in.
        model("m8", "Nora", "FEMALE", 2, null);
        View scroll = page.findViewById(R.id.list_scroll);
        long t = SystemClock.uptimeMillis();
        // A press near the top, a drag down to y 900 and a release make a pull to refresh on the
        // scroll container.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 900, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 900, 0));
        waitFor(() -> names(page).contains("Nora"));

        // the skill row's second tab (Sports, "B0") keeps the models with a sports skill
        waitFor(() -> prefs().getString("config", "").contains("Golf"));
        // The tag row is the RecyclerView found inside the page's inflater_content area.
        RecyclerView tags = MainScreens.find(page.findViewById(R.id.inflater_content), RecyclerView.class);
        tags.getChildAt(1).performClick();
        waitFor(() -> names(page).equals(Arrays.asList("Max", "Lena")));

        // the filter page keeps the skill and adds gender and score
        filterWomenFourStars(activity, page);
        // Max is the only one of the two skilled models who is not a woman, so the filter narrows
        // the list to Lena.
        waitFor(() -> names(page).equals(Arrays.asList("Lena")));

        // the row's "more" item opens the skill page (req 4): nobody plays Tennis
        tags.getChildAt(tags.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult skills = shadowOf(activity).getNextStartedActivityForResult();
        SkillSelectActivity pick = start(SkillSelectActivity.class, skills.intent);
        ListView groups = (ListView) pick.findViewById(R.id.list_view);
        // The skill groups come in after the page starts, so the test waits for a second group
        // before clicking into it.
        waitFor(() -> groups.getChildCount() > 1);
        groups.getChildAt(1).findViewById(R.id.still_item_2).performClick();
        pick.findViewById(R.id.edit_comfirm).performClick();
        shadowOf(activity).receiveResult(skills.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // Both conditions are needed: no rows, and the list_empty text shown on the page.
        waitFor(() -> names(page).isEmpty() && MainScreens.text(page, activity.getString(R.string.list_empty)) != null);

        page.findViewById(R.id.model_search).performClick();
        // next(activity) gives the intent that the search button started.
        assertEquals(RetrievalActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    /** Inside ModelListActivity (a work's invite dialog): the filter result reaches the list, an invitation is passed on. */
    @Test
    public void pickListFiltersAndPassesInvitationOn() {
        // Logs in as the user c1 with the third flag set, before the list screen starts.
        loginAs("c1", "Acme", true);
        ModelListActivity host = start(ModelListActivity.class, new Intent());
        // In this activity the model list lives under main_view rather than under a tab page.
        View page = host.findViewById(R.id.main_view);
        waitFor(() -> names(page).size() == 7);

        filterWomenFourStars(host, page);
        waitFor(() -> names(page).equals(Arrays.asList("Lena")));

        ListView list = (ListView) page.findViewById(R.id.model_grid);
        // Skips the header rows to reach the first data row; its left image is Lena's, since she
        // is the only model left.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.model_image_1).performClick();
        ShadowActivity.IntentForResult info = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ModelInfoActivity.class.getName(), info.intent.getComponent().getClassName());
        // The model's uid travels as the intent action, and the info screen is started with
        // request code 5.
        assertEquals("m7", info.intent.getAction());
        assertEquals(5, info.requestCode);
        // A RESULT_OK from the info screen, with no data, leads the host to set its own result to
        // RESULT_OK.
        shadowOf(host).receiveResult(info.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
    }

    @Test
    public void backArrowCloses() {
        ModelListActivity host = start(ModelListActivity.class, new Intent());
        click(host, R.id.model_back);
        assertTrue(host.isFinishing());
    }

    @Test
    public void noAnswerShowsTimeout() {
        // Points the app at a "down/" path of the stub server, where the request gets no reply;
        // the list then stays empty and a timeout toast shows.
        System.setProperty("modelbean.server", server.url("down/"));
        ModelListActivity host = start(ModelListActivity.class, new Intent());
        waitFor(() -> host.getString(R.string.connect_timeout).equals(toast()));
        assertEquals(0, names(host.findViewById(R.id.main_view)).size());
    }
}
