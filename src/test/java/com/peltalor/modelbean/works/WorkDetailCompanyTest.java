/*
 * Checks WorkDetailActivity opened with type 1 by company c1, which owns every seeded work, with
 * models m1 to m4 seeded in setUp. The helpers find the screen's grids by walking the view tree
 * and read the main action button. The cases are a work with null model requirements, the three
 * model grids and the confirm step, inviting a model from the company's collection through
 * ModelInfoActivity and back, cancelling, sharing the applicant list, and an expired login on
 * opening.
 */
package com.peltalor.modelbean.works;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.works.Works.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.activity.ModelListActivity;
import com.peltalor.modelbean.activity.MyselfCollectionActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** A work seen by its company: signed, applied and invited models, invite, confirm, cancel, share. */
@RunWith(RobolectricTestRunner.class)
public class WorkDetailCompanyTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        loginAs("c1", "Acme", true);
        for (int i = 1; i <= 4; i++) {
            model(server, "m" + i, "Mia" + i);
        }
    }

    /** The signed, applied and invited grids, in screen order. */
    static List<GridView> grids(View view, List<GridView> found) {
        // A depth-first walk that appends GridViews in child order and does not look inside a
        // grid, so the result follows the layout's order.
        if (view instanceof GridView) {
            found.add((GridView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                grids(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    static TextView button(WorkDetailActivity d) {
        return (TextView) d.findViewById(R.id.work_detail_btn);
    }

    /** A work whose model requirements are null still opens for its company. */
    @Test
    public void workWithoutRequirementsOpens() throws Exception {
        // modelReq is set to JSON null on the object the server holds after it is created, so the
        // detail must load with no requirements and still show the work's text.
        JSONObject w = work(server, "c1", "RC").put("modelReq", JSONObject.NULL);
        WorkDetailActivity d = detail(w.getString("id"), 1);
        assertEquals("Catalogue shoot", ((TextView) d.findViewById(R.id.work_detail)).getText().toString());
    }

    @Test
    public void modelsAreListedAndConfirmed() throws Exception {
        JSONObject w = work(server, "c1", "RC", "m1:ACCEPT", "m2:APPLY", "m3:INVITE");
        WorkDetailActivity d = detail(w.getString("id"), 1);
        List<GridView> grids = grids(d.findViewById(R.id.work_detail_content), new ArrayList<GridView>());
        // Grid 0 holds the accepted model and grid 1 the applicant. The invited grid counts 2 for
        // one invited model because it also has an extra first cell for starting an invitation, as
        // the next test shows: 1 with nobody invited, 2 once m4 is.
        assertEquals(3, grids.size());
        assertEquals(1, grids.get(0).getAdapter().getCount());
        assertEquals(1, grids.get(1).getAdapter().getCount());
        assertEquals(2, grids.get(2).getAdapter().getCount());
        assertEquals(View.GONE, d.findViewById(R.id.work_detail_edit).getVisibility());

        button(d).performClick();
        assertEquals(d.getString(R.string.work_comfirm_tip), text(dialog(), R.id.tip_summary));
        dialog().findViewById(R.id.tip_comfirm).performClick();
        // Confirming moves the stored work to CF, relabels the button, and sends the first message
        // to m1, the accepted model.
        waitFor(() -> "CF".equals(server.store.works.get(w.getString("id")).getString("workStatus")));
        waitFor(() -> d.getString(R.string.btn_work_1).equals(button(d).getText().toString()));
        assertEquals("m1", server.store.messages.get(0).getString("uid"));
    }

    @Test
    public void modelFromMyCollectionIsInvited() throws Exception {
        // Seeds c1's collection with m4 so the collection screen has one model to offer.
        server.store.users.get("c1").put("coll", new JSONArray().put("m4"));
        JSONObject w = work(server, "c1", "RC");
        WorkDetailActivity d = detail(w.getString("id"), 1);
        GridView invite = grids(d.findViewById(R.id.work_detail_content), new ArrayList<GridView>()).get(2);
        // Tapping the extra cell opens the invite choices: card_edit starts the model list and
        // card_delete the collection, whose intent is kept so its result can be returned to the
        // detail.
        invite.getAdapter().getView(0, null, invite).findViewById(R.id.model_head).performClick();
        d.findViewById(R.id.card_edit).performClick();
        assertEquals(ModelListActivity.class.getName(), startedClass(d));
        d.findViewById(R.id.card_delete).performClick();
        Intent collIntent = started(d);
        MyselfCollectionActivity coll = start(MyselfCollectionActivity.class, collIntent);
        ListView list = (ListView) coll.findViewById(R.id.list_view);
        // The list counts 3 with one collected model, and m4 sits at position 1, as the action
        // checked below shows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent infoIntent = started(coll);
        assertEquals("m4", infoIntent.getAction());

        ModelInfoActivity info = start(ModelInfoActivity.class, infoIntent);
        // The button container becomes visible once the model's info has loaded, and its button
        // sends the invitation and closes the screen.
        waitFor(() -> info.findViewById(R.id.model_info_button_content).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.model_info_button).performClick();
        waitFor(() -> info.isFinishing());
        assertEquals("INVITE", state(server, w.getString("id"), "m4"));
        // Results are passed back by hand: the collection answers RESULT_OK after the info
        // screen's result, and the detail, given RESULT_OK, reloads and shows m4 next to the extra
        // cell.
        shadowOf(coll).receiveResult(infoIntent, shadowOf(info).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(coll).getResultCode());

        shadowOf(d).receiveResult(collIntent, Activity.RESULT_OK, null);
        waitFor(() -> invite.getAdapter().getCount() == 2);
    }

    @Test
    public void cancellingEndsTheWork() throws Exception {
        JSONObject w = work(server, "c1", "RC", "m2:APPLY");
        WorkDetailActivity d = detail(w.getString("id"), 1);
        // With an applicant and nobody accepted, the button reads btn_work_1_2 and leads to
        // cancelling.
        assertEquals(d.getString(R.string.btn_work_1_2), button(d).getText().toString());
        button(d).performClick();
        dialog().findViewById(R.id.tip_comfirm).performClick();
        waitFor(() -> d.isFinishing());
        // Cancelling stores CL and sends the first message to the applicant m2.
        assertEquals("CL", server.store.works.get(w.getString("id")).getString("workStatus"));
        assertEquals("m2", server.store.messages.get(0).getString("uid"));
    }

    @Test
    public void applicantsAreShared() throws Exception {
        JSONObject w = work(server, "c1", "RC", "m2:APPLY");
        WorkDetailActivity d = detail(w.getString("id"), 1);
        d.findViewById(R.id.work_model_share).performClick();
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent chooser = started(d);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the work_apply_share string for one applicant, a newline, and the
        // stub server's wmc URL carrying the work id, and the subject is Print.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("wmc?wid=" + w.getString("id")));
        assertEquals("Print", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(d.getString(R.string.work_apply_share, 1) + "\n" + server.url("mdlc/user/wmc?wid=" + w.getString("id")),
                sent.getStringExtra(Intent.EXTRA_TEXT));

        // A work with no applicants is refused straight away with a toast instead of a chooser.
        JSONObject empty = work(server, "c1", "RC");
        WorkDetailActivity d2 = detail(empty.getString("id"), 1);
        d2.findViewById(R.id.work_model_share).performClick();
        assertEquals(d2.getString(R.string.work_apply_share_no), toast());
    }

    @Test
    public void expiredLoginOpensLogin() throws Exception {
        JSONObject w = work(server, "c1", "RC");
        server.store.tokens.clear();
        WorkDetailActivity d = detail(w.getString("id"), 1);
        assertEquals("login expired", toast());
        ShadowActivity.IntentForResult login = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // LoginActivity is started for a result with request code 2.
        assertEquals(2, login.requestCode);
    }
}
