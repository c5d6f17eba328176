/*
 * Runs the news detail screen against items put into the server's news store. The list adapter
 * holds a header, one row per paragraph, a row for the item's type and a last row, which for a
 * REGISTER item is the sign-up form. Votes go through a dialog and need a logged-in user with a
 * valid token; sign-ups are checked on the device before anything is sent. Each test reads both
 * the shown rows and the stored objects.
 */
package com.peltalor.modelbean.chat;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.AdverDetailActivity;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

/** A news item (banner or news row): its paragraphs, a vote that needs a login, an event sign-up. */
@RunWith(RobolectricTestRunner.class)
public class AdverDetailTest {

    /**
     * Builds a minimal item with one paragraph and adds it to the store; callers extend the
     * returned object, the same one the server keeps, so a vote's count change can be read from
     * it.
     */
    private static JSONObject item(StubServer s, String id, String type) throws Exception {
        JSONObject item = new JSONObject().put("id", id).put("type", type).put("title", "Summer casting")
                .put("createTime", "2026-12-01T10:30:00").put("cover", s.url("files/cover.png"))
                .put("paragraph", new JSONArray().put(new JSONObject().put("text", "Come and meet the team.")));
        s.store.news.add(item);
        return item;
    }

    /**
     * Starts the screen with the item id and waits until the loading view is removed, which
     * happens whether or not the item exists.
     */
    private static AdverDetailActivity open(String id) {
        AdverDetailActivity a = start(AdverDetailActivity.class,
                new Intent(app(), AdverDetailActivity.class).putExtra("id", id));
        idleUntil(() -> a.findViewById(R.id.loading) == null);
        return a;
    }

    /**
     * A small valid PNG so the vote cover decodes to a drawable.
     */
    private static byte[] png() {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(30, 40, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void voteNeedsLoginThenCounts() throws Exception {
        StubServer s = server();
        Chat.seedUser(s, "vm1", "Anna");
        // The vote points at the seeded user vm1 for its name and at the stored PNG for its cover;
        // its count starts at 41.
        s.store.files.put("v1.png", png());
        JSONObject vote = new JSONObject().put("vid", "v1").put("uid", "vm1").put("photo", s.url("files/v1.png")).put("count", 41);
        item(s, "n1", "VOTE").put("voteModel", new JSONArray().put(vote));

        AdverDetailActivity a = open("n1");
        // A VOTE item replaces the screen title with vote_title.
        assertEquals(text(R.string.vote_title), ((TextView) a.findViewById(R.id.adver_title)).getText().toString());
        ListView list = (ListView) a.findViewById(R.id.list_view);
        // header (title, type, time), the paragraph, the vote row, the empty footer
        assertEquals("Summer casting|Vote|2026-12-01 10:30", Chat.texts(list.getAdapter().getView(0, null, list)));
        // Chat.texts joins a row's texts with |, so the header reads title, type label and the
        // time without seconds; the second row is the paragraph.
        assertEquals("Come and meet the team.", Chat.texts(list.getAdapter().getView(1, null, list)));
        View voteRow = list.getAdapter().getView(2, null, list);
        ImageView cover = (ImageView) voteRow.findViewById(R.id.vote_cover_1);
        TextView count = (TextView) voteRow.findViewById(R.id.vote_count_1);
        assertEquals("Anna", ((TextView) voteRow.findViewById(R.id.vote_name_1)).getText().toString());
        assertEquals("41 votes", count.getText().toString());
        // The cover loads asynchronously, and the click below needs it shown.
        idleUntil(() -> cover.getDrawable() != null);

        // With no user logged in, the dialog's vote button starts the login screen instead of
        // voting.
        cover.performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.vote_dialog_btn);
        dialog.performClick();
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

        // After logging in, the same dialog button votes: the count goes from 41 to 42 on screen
        // and in the stored vote object.
        Chat.loginAndConnect("vu1", "Mia");
        dialog.performClick();
        idleUntil(() -> "42 votes".equals(count.getText().toString()));
        assertEquals("Voted", toast());
        assertEquals(42, vote.getInt("count"));
    }

    @Test
    public void expiredLoginOnVoteOpensLogin() throws Exception {
        StubServer s = server();
        Chat.seedUser(s, "vm2", "Anna");
        s.store.files.put("v2.png", png());
        item(s, "n3", "VOTE").put("voteModel", new JSONArray().put(new JSONObject().put("vid", "v2").put("uid", "vm2")
                .put("photo", s.url("files/v2.png")).put("count", 3)));
        loginAs("vu2", "Mia", false);
        // Logged in but with tokens cleared, so the vote is answered as an expired login.
        s.store.tokens.clear();
        AdverDetailActivity a = open("n3");
        ListView list = (ListView) a.findViewById(R.id.list_view);
        ImageView cover = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.vote_cover_1);
        idleUntil(() -> cover.getDrawable() != null);

        cover.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vote_dialog_btn).performClick();
        idleUntil(() -> app().getUserBean() == null);
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        // The user bean is dropped, login opens and the stored count stays at 3.
        assertEquals(3, s.store.news.get(0).getJSONArray("voteModel").getJSONObject(0).getInt("count"));
    }

    @Test
    public void eventSignUpChecksNameAndPhone() throws Exception {
        StubServer s = server();
        item(s, "n2", "REGISTER");
        AdverDetailActivity a = open("n2");
        ListView list = (ListView) a.findViewById(R.id.list_view);
        // The sign-up form is the adapter's last row; its fields and button are found by their
        // hint and label texts.
        View form = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView name = find(form, "Please enter your name");
        TextView phone = find(form, "Please enter your phone number");
        View signUp = find(form, "Sign up");

        // An empty name is refused first; then a five-digit phone fails the phone check, and no
        // registration is stored.
        signUp.performClick();
        assertEquals("Please enter your name", toast());
        name.setText("Mia");
        phone.setText("12345");
        signUp.performClick();
        assertEquals("Please enter your phone number", toast());
        assertEquals(0, s.store.registrations.size());

        // With an eleven-digit phone the sign-up goes through, the name field is cleared and the
        // stored registration carries the item id as nid.
        phone.setText("13800001111");
        signUp.performClick();
        idleUntil(() -> "Signed up".equals(toast()));
        assertEquals("", name.getText().toString());
        JSONObject reg = s.store.registrations.get(0);
        assertEquals("n2", reg.getString("nid"));
        assertEquals("Mia", reg.getString("name"));
        assertEquals("13800001111", reg.getString("phone"));
    }

    @Test
    public void unknownNewsShowsTheServerMessage() throws Exception {
        server();
        // For an unknown id the server's message is toasted and the list never gets an adapter.
        AdverDetailActivity a = open("missing");
        assertEquals("No such news", toast());
        assertTrue(((ListView) a.findViewById(R.id.list_view)).getAdapter() == null);
    }
}
