/*
 * Checks WorkDetailActivity opened with type 0 for model m1, logged in after company c1 in setUp,
 * on works that c1 owns. Each test reads the main button, clicks it or the second button, and
 * checks the state the stub server stores for m1, the messages it records, and the intent started
 * next. The cases are applying with and without a complete profile, accepting and refusing
 * invitations, rating the company and opening chat on a work m1 is signed to, a work id the server
 * does not know, and a server that does not answer.
 */
package com.peltalor.modelbean.works;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.works.Works.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.AuthSkillActivity;
import com.peltalor.modelbean.activity.ConversationActivity;
import com.peltalor.modelbean.activity.EditActivity;
import com.peltalor.modelbean.activity.EvaluateActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.component.WorkStatusView;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A work seen by a model: steps, apply, answer an invitation, rate, chat, share. */
@RunWith(RobolectricTestRunner.class)
public class WorkDetailModelTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        loginAs("c1", "Acme", true);
        loginAs("m1", "Mia", false);
    }

    static TextView button(WorkDetailActivity d) {
        return (TextView) d.findViewById(R.id.work_detail_btn);
    }

    @Test
    public void applyWithoutTheSkillAsksForItsCertification() throws Exception {
        // setMiFill(3) is the step the next test leaves out, and with it the apply goes through
        // instead of stopping at the profile prompt.
        app().getUserBean().setMiFill(3);
        JSONObject w = work(server, "c1", "RC");
        WorkDetailActivity d = detail(w.getString("id"), 0);
        assertEquals(View.VISIBLE, d.findViewById(R.id.work_detail_status_view).getVisibility());
        assertEquals(d.getString(R.string.btn_work_5), button(d).getText().toString());

        button(d).performClick();
        // Applying stores APPLY for m1, relabels the button, and sends the company a message
        // naming Mia.
        waitFor(() -> "APPLY".equals(state(server, w.getString("id"), "m1")));
        waitFor(() -> d.getString(R.string.btn_work_21).equals(button(d).getText().toString()));
        assertEquals("You applied", toast());
        assertTrue(server.store.messages.get(0).getString("message").contains("Mia applied"));
        // After applying, a dialog proposes certifying the skill, and confirming starts
        // AuthSkillActivity with A1 as its action.
        assertEquals(d.getString(R.string.auth2_title), text(dialog(), R.id.tip_title));
        dialog().findViewById(R.id.tip_comfirm).performClick();
        Intent auth = started(d);
        assertEquals(AuthSkillActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("A1", auth.getAction());
    }

    @Test
    public void incompleteProfileIsSentToCompleteIt() throws Exception {
        JSONObject w = work(server, "c1", "RC");
        WorkDetailActivity d = detail(w.getString("id"), 0);
        button(d).performClick();
        assertEquals(d.getString(R.string.work_apply_model_info1), text(dialog(), R.id.tip_title));
        dialog().findViewById(R.id.tip_comfirm).performClick();
        Intent edit = started(d);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(EditActivity.EditType.COMPLETE, edit.getSerializableExtra("type"));
        // When the profile prompt is shown instead, no state is stored for m1.
        assertNull(state(server, w.getString("id"), "m1"));
    }

    @Test
    public void invitationIsAcceptedOrRefused() throws Exception {
        JSONObject w1 = work(server, "c1", "RC", "m1:INVITE");
        JSONObject w2 = work(server, "c1", "RC", "m1:INVITE");
        WorkDetailActivity d = detail(w1.getString("id"), 0);
        // An invited model sees the accept label on the main button, and accepting or refusing
        // each closes the screen.
        assertEquals(d.getString(R.string.btn_work_6_1), button(d).getText().toString());
        button(d).performClick();
        waitFor(() -> d.isFinishing());
        assertEquals("ACCEPT", state(server, w1.getString("id"), "m1"));

        WorkDetailActivity d2 = detail(w2.getString("id"), 0);
        // The second button refuses, which stores REFUSE.
        d2.findViewById(R.id.work_detail_btn2).performClick();
        waitFor(() -> d2.isFinishing());
        assertEquals("REFUSE", state(server, w2.getString("id"), "m1"));
    }

    @Test
    public void signedModelRatesTheCompanyAndChats() throws Exception {
        JSONObject w = work(server, "c1", "WC", "m1:ACCEPT");
        WorkDetailActivity d = detail(w.getString("id"), 0);
        // A signed model on a WC work is offered a rating: EvaluateActivity gets type 1 and the
        // company's UserBean, whose id is c1.
        assertEquals(d.getString(R.string.btn_work_8), button(d).getText().toString());
        button(d).performClick();
        Intent rate = started(d);
        assertEquals(EvaluateActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(1, rate.getIntExtra("type", 0));
        assertEquals("c1", ((UserBean) rate.getSerializableExtra("cub")).getId());

        // The second button opens the work's chat, with the work id as the id extra.
        d.findViewById(R.id.work_detail_btn2).performClick();
        waitFor(() -> shadowOfStarted(d) != null);
        Intent chat = started(d);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(w.getString("id"), chat.getStringExtra("id"));
    }

    /**
     * Peeks without taking the intent, so the wait leaves it for the started call that follows.
     */
    static Intent shadowOfStarted(WorkDetailActivity d) {
        return org.robolectric.Shadows.shadowOf(d).peekNextStartedActivity();
    }

    @Test
    public void missingWorkShowsTheMessage() {
        // No work was ever created with id w404.
        detail("w404", 0);
        assertEquals("The work does not exist", toast());
    }

    @Test
    public void noAnswerIsATimeout() {
        // With the stub server down the request gets no answer, and the screen reports a timeout.
        serverDown();
        WorkDetailActivity d = detail("w1", 0);
        assertEquals(d.getString(R.string.connect_timeout), toast());
    }
}
