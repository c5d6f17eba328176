/*
 * Tests the share buttons on a model's profile and on a work. The chooser wraps an ACTION_SEND
 * whose subject is the name or title, and whose text ends with a base URL from the stored config
 * followed by the item's id. A model whose profile is not filled in gets a toast instead. Sharing
 * a work's applicants fails with a toast when the server gives no answer. model() seeds a model
 * and opens its profile while a different account is logged in; WorkChatTest.bookedOn provides the
 * work.
 */
package com.peltalor.modelbean.chat;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sharing a model or a work: the chooser gets the title, the text and the URL from the config. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static ModelInfoActivity model(StubServer s, String uid, int miFill) throws Exception {
        // miFill is the only field the two model tests vary: 3 lets the share go through, while 1
        // gets the fill-first toast.
        s.store.users.put(uid, new JSONObject().put("id", uid).put("name", "Anna").put("cert", 3).put("level", "2")
                .put("gender", "FEMALE").put("coll", new JSONArray()).put("uid4dg", uid).put("miFill", miFill)
                .put("head", "").put("modelInfo", new JSONObject().put("score", 4).put("height", 172)
                        .put("bust", 84).put("waist", 60).put("hips", 90).put("photo", new JSONArray())));
        // The viewer is a separately logged-in account, not the model being shown.
        loginAs("sc1", "Acme", true);
        ModelInfoActivity a = start(ModelInfoActivity.class, new Intent(uid));
        // Returns only once the share button is visible, so callers can click it at once.
        idleUntil(() -> a.findViewById(R.id.model_share).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void modelShareHandsTitleTextAndUrlToTheChooser() throws Exception {
        StubServer s = server();
        // The config is read from shared preferences as a JSON array. Its array at index 3 holds
        // the bases the share text ends with: element 3 for models and element 4 for works, as the
        // assertions show.
        JSONArray config = new JSONArray(prefs()
                .getString("config", null));
        String base = config.getJSONArray(3).getString(3);
        ModelInfoActivity a = model(s, "sm1", 3);

        a.findViewById(R.id.model_share).performClick();
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Anna", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Worked example for height 172 and measurements 84/60/90. The text is the height label, "
        // : 172cm " and a newline, then the bwh label, " : 84-60-90" and a newline, then base plus
        // "sm1".
        assertEquals(text(R.string.edit_basic_height) + " : 172cm \n" + text(R.string.edit_basic_bwh)
                + " : 84-60-90\n" + base + "sm1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void workShareHandsTitlePriceAndUrlToTheChooser() throws Exception {
        StubServer s = server();
        String base = new JSONArray(prefs()
                .getString("config", null)).getJSONArray(3).getString(4);
        WorkDetailActivity a = WorkChatTest.bookedOn(s, "sw1", "sw-m");

        a.findViewById(R.id.model_share).performClick();
        Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Print", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // For a work only the ends of the text are checked: it starts with the price 300 and ends
        // with a newline, the base and the work id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + base + "sw1"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("300"));
    }

    @Test
    public void applicantsShareWithoutAnAnswerFails() throws Exception {
        StubServer s = server();
        Chat.seedUser(s, "sa-m", "Mia");
        // The one model has applied rather than accepted. The work is opened by its owning company
        // account with type 1, the view in which work_model_share is found.
        s.store.works.put("saw1", new JSONObject().put("id", "saw1").put("cid", "sa-co").put("title", "Print")
                .put("workType", "A1").put("address", "1 Bund Road").put("workTime", new JSONArray().put("2030-01-02 00:00:00"))
                .put("modelReq", new JSONArray().put(new JSONObject().put("pplCount", 2).put("price", 300).put("quantity", 2).put("priceUnit", "DAY")))
                .put("createTime", "2026-12-01 10:00:00").put("workStatus", "RC")
                .put("models", new JSONArray().put(new JSONObject().put("uid", "sa-m").put("invStatus", "APPLY"))));
        loginAs("sa-co", "Acme", true);
        WorkDetailActivity a = start(WorkDetailActivity.class,
                new Intent(app(), WorkDetailActivity.class).setAction("saw1").putExtra("type", 1));
        // Waits for the button to exist, not for it to be visible.
        idleUntil(() -> a.findViewById(R.id.work_model_share) != null);
        // The server is moved to a loopback port that gives no answer only after the work has
        // loaded, so only the share request fails.
        System.setProperty("modelbean.server", "http://127.0.0.1:1/");

        a.findViewById(R.id.work_model_share).performClick();
        idleUntil(() -> text(R.string.share_failed).equals(toast()));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void unfinishedProfileIsNotShared() throws Exception {
        StubServer s = server();
        ModelInfoActivity a = model(s, "sm2", 1);
        // With miFill 1 the toast is already up right after the click, and no activity is started.
        a.findViewById(R.id.model_share).performClick();
        assertEquals(text(R.string.share_after_fill), toast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
