/*
 * Checks the search screen, whose results depend on who is logged in. A company searches models by
 * name or taps a hot skill keyword, while a model searches works by title or companies by name.
 * Results come ten per page from the StubServer, and a swipe to the list's end loads the next
 * page. Tapping a row opens the matching profile, work or company page with the id as intent
 * action. Empty input only shows a hint toast, and a server that does not answer leaves the list
 * empty with a timeout toast.
 */
package com.peltalor.modelbean.models;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.models.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.MerchantInfoActivity;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.activity.RetrievalActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RetrievalTest {

    /**
     * Sets the query text directly. The search itself runs only when a tab button is clicked.
     */
    static void type(RetrievalActivity a, String text) {
        ((EditText) a.findViewById(R.id.location_input)).setText(text);
    }

    /**
     * Adds the header count to the data row index, since getChildAt counts header views first.
     */
    static View row(RetrievalActivity a, int index) {
        ListView list = (ListView) a.findViewById(R.id.location_listview);
        return list.getChildAt(list.getHeaderViewsCount() + index);
    }

    /** A company finds models by name, ten and then one more on load-more; a row opens the model's profile. */
    @Test
    public void companyFindsModelByName() throws Exception {
        StubServer s = server();
        model(s, "m1", "Anna", 4);
        model(s, "m2", "Bea", 3);
        // The ten names numbered 3 to 12 also contain ann, so ann matches eleven models and not
        // the score-3 one: one more than a page of ten.
        for (int i = 3; i <= 12; i++) {
            model(s, "m" + i, "Hanna " + i, 2);
        }
        loginAs("c1", "Acme", true);
        RetrievalActivity search = start(RetrievalActivity.class, new Intent());
        type(search, "ann");
        // Typed text makes the clear button visible.
        assertEquals(View.VISIBLE, search.findViewById(R.id.location_clear).getVisibility());
        click(search, R.id.retrieval_people);
        waitFor(() -> rows(search, R.id.location_listview) == 10);
        // The swipe sits inside the condition, so it repeats until the eleventh row arrives
        // instead of relying on one swipe landing after the first page.
        waitFor(() -> {
            swipeUp(search.findViewById(R.id.location_listview));
            return rows(search, R.id.location_listview) == 11;
        });
        // The score-4 model is expected above the score-2 matches.
        assertEquals("Anna", ((TextView) row(search, 0).findViewById(R.id.model_info_name)).getText().toString());

        ListView list = (ListView) search.findViewById(R.id.location_listview);
        list.performItemClick(row(search, 0), list.getHeaderViewsCount(), 0);
        ShadowActivity.IntentForResult info = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(ModelInfoActivity.class.getName(), info.intent.getComponent().getClassName());
        assertEquals("m1", info.intent.getAction());
        // The profile is started for result with request code 1 and the model id as action.
        assertEquals(1, info.requestCode);
    }

    /** Hot keywords are the skills; a tap searches models certified for it and marks the match. */
    @Test
    public void companyTapsHotKeyword() throws Exception {
        StubServer s = server();
        // Only m1 holds a certified skill, coded B1 with value 80. The test expects B1 to appear
        // as the keyword Golf.
        model(s, "m1", "Anna", 4).put("certSkills", new JSONArray().put(new JSONObject().put("code", "B1")
                .put("label", "2").put("value", 80)));
        model(s, "m2", "Bea", 3);
        loginAs("c1", "Acme", true);
        RetrievalActivity search = start(RetrievalActivity.class, new Intent());
        GridView hot = (GridView) search.findViewById(R.id.hot_grid);
        // The hot grid is ready once its adapter is set and four keywords are laid out.
        waitFor(() -> hot.getAdapter() != null && hot.getChildCount() == 4);
        View golf = null;
        // Finds the Golf cell by its text and clicks it by position. This fills the input with
        // Golf and runs the model search.
        for (int i = 0; i < hot.getChildCount(); i++) {
            if ("Golf".equals(((TextView) hot.getChildAt(i)).getText().toString())) {
                golf = hot.getChildAt(i);
                hot.performItemClick(golf, i, 0);
            }
        }
        waitFor(() -> rows(search, R.id.location_listview) == 1);
        assertEquals("Golf", ((EditText) search.findViewById(R.id.location_input)).getText().toString());
        assertEquals("Anna", ((TextView) row(search, 0).findViewById(R.id.model_info_name)).getText().toString());
        // The matching row names the certified skill, and trim drops the padding around it.
        assertEquals("Golf", ((TextView) row(search, 0).findViewById(R.id.model_skill)).getText().toString().trim());
    }

    /** A model finds works by title, ten and then one more on load-more; a row opens the work. */
    @Test
    public void modelFindsWorksAndLoadsMore() throws Exception {
        StubServer s = server();
        company(s, "c1", "Acme");
        // Eleven titles contain beach and Catalogue does not, so the works search yields ten rows,
        // then one more.
        for (int i = 1; i <= 11; i++) {
            work(s, "w" + i, "c1", "Beach shoot " + i);
        }
        work(s, "w12", "c1", "Catalogue");
        loginAs("m1", "Anna", false);
        RetrievalActivity search = start(RetrievalActivity.class, new Intent());
        type(search, "beach");
        click(search, R.id.retrieval_key);
        waitFor(() -> rows(search, R.id.location_listview) == 10);
        waitFor(() -> {
            swipeUp(search.findViewById(R.id.location_listview));
            return rows(search, R.id.location_listview) == 11;
        });

        ListView list = (ListView) search.findViewById(R.id.location_listview);
        list.performItemClick(row(search, 0), list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(WorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row is expected to be w11, the last beach work stored.
        assertEquals("w11", detail.getAction());
    }

    /** A model searches companies (Acme Studio and Bright are stored) for "acme"; one row shows. */
    static RetrievalActivity modelFindsAcme() throws Exception {
        StubServer s = server();
        company(s, "c1", "Acme Studio");
        company(s, "c2", "Bright");
        loginAs("m1", "Anna", false);
        RetrievalActivity search = start(RetrievalActivity.class, new Intent());
        type(search, "acme");
        click(search, R.id.retrieval_people);
        waitFor(() -> rows(search, R.id.location_listview) == 1);
        return search;
    }

    /** A model finds companies by name; a row opens the company's page in search mode. */
    @Test
    public void modelFindsCompany() throws Exception {
        RetrievalActivity search = modelFindsAcme();
        ListView list = (ListView) search.findViewById(R.id.location_listview);
        list.performItemClick(row(search, 0), list.getHeaderViewsCount(), 0);
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(MerchantInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("c1", page.getAction());
        // Opening a company from search passes search=true alongside the company id.
        assertEquals(true, page.getBooleanExtra("search", false));
    }

    /** The works tab tapped with no text only asks for one; the companies shown still open. */
    @Test
    public void emptyWorksSearchKeepsTheCompaniesShown() throws Exception {
        RetrievalActivity search = modelFindsAcme();
        // Clearing the text and tapping the works tab only shows the hint. The company row stays
        // and still opens c1.
        type(search, "");
        click(search, R.id.retrieval_key);
        assertEquals(text(R.string.retrieval_hint), toast());
        ListView list = (ListView) search.findViewById(R.id.location_listview);
        list.performItemClick(row(search, 0), list.getHeaderViewsCount(), 0);
        assertEquals("c1", shadowOf(search).getNextStartedActivity().getAction());
    }

    /** Searching works after companies, and companies again, shows the list just searched. */
    @Test
    public void switchingTabsShowsTheNewResults() throws Exception {
        StubServer s = server();
        company(s, "c1", "Shoot House");
        // One company and two works all contain shoot, so the people tab shows one row and the
        // works tab two.
        work(s, "w11", "c1", "Shoot no 11");
        work(s, "w12", "c1", "Shoot no 12");
        loginAs("m1", "Anna", false);
        RetrievalActivity search = start(RetrievalActivity.class, new Intent());
        ListView list = (ListView) search.findViewById(R.id.location_listview);
        type(search, "shoot");
        click(search, R.id.retrieval_people);
        waitFor(() -> rows(search, R.id.location_listview) == 1);
        click(search, R.id.retrieval_key);
        waitFor(() -> rows(search, R.id.location_listview) == 2);
        click(search, R.id.retrieval_people);
        // The non-null check waits until the row for the new results is laid out before it is
        // clicked.
        waitFor(() -> rows(search, R.id.location_listview) == 1 && row(search, 0) != null);
        list.performItemClick(row(search, 0), list.getHeaderViewsCount(), 0);
        assertEquals(MerchantInfoActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyInputAsksForText() {
        // No one is logged in. The empty query alone triggers the hint toast, and no screen
        // starts.
        server();
        RetrievalActivity search = start(RetrievalActivity.class, new Intent());
        click(search, R.id.retrieval_people);
        assertEquals(text(R.string.retrieval_hint), toast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void noAnswerShowsTimeout() {
        StubServer s = server();
        RetrievalActivity search = start(RetrievalActivity.class, new Intent());
        // Set after start, so only requests made once the screen is up go unanswered.
        noAnswer(s);
        type(search, "ann");
        click(search, R.id.retrieval_people);
        waitFor(() -> text(R.string.connect_timeout).equals(toast()));
        assertEquals(0, rows(search, R.id.location_listview));
    }
}
