/*
 * Tests opening a work's group chat from the work detail screen. bookedOn, also used by ShareTest,
 * seeds a company and a work whose only model has accepted. It then logs that model in, opens the
 * work and waits until the loading view is gone. The chat button starts the conversation as a
 * group chat keyed by the work id, titled after the work, with the members' user info already
 * registered with the chat. With an expired login it starts the login screen and shows a toast
 * instead.
 */
package com.peltalor.modelbean.chat;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ConversationActivity;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.server.StubServer;

import io.rong.imkit.RongIM;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The group chat of a work, opened from the work by a booked model. */
@RunWith(RobolectricTestRunner.class)
public class WorkChatTest {

    static WorkDetailActivity bookedOn(StubServer s, String wid, String uid) throws Exception {
        Chat.seedUser(s, "wc-co", "Acme Studio");
        // invStatus ACCEPT is what makes the given uid a booked model. The title and the price 300
        // are also the values ShareTest checks.
        s.store.works.put(wid, new JSONObject().put("id", wid).put("cid", "wc-co").put("title", "Print")
                .put("workType", "A1").put("address", "1 Bund Road").put("workTime", new JSONArray().put("2030-01-02 00:00:00"))
                .put("modelReq", new JSONArray().put(new JSONObject().put("pplCount", 2).put("price", 300).put("quantity", 2).put("priceUnit", "DAY")))
                .put("createTime", "2026-12-01 10:00:00").put("workStatus", "RC")
                .put("models", new JSONArray().put(new JSONObject().put("uid", uid).put("invStatus", "ACCEPT"))));
        Chat.loginAndConnect(uid, "Mia");
        WorkDetailActivity a = start(WorkDetailActivity.class, new Intent(app(), WorkDetailActivity.class).setAction(wid));
        // findViewById returns null for the loading view once it has left the hierarchy, and that
        // is taken as the sign that the work has loaded.
        idleUntil(() -> a.findViewById(R.id.loading) == null);
        return a;
    }

    @Test
    public void bookedModelOpensTheWorkGroupChat() throws Exception {
        StubServer s = server();
        WorkDetailActivity a = bookedOn(s, "wcw1", "wc1");
        a.findViewById(R.id.work_detail_btn).performClick();
        // The button's result arrives only after a server request, so the test idles until some
        // activity has been started before taking it.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent chat = next(a);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("group", chat.getAction());
        assertEquals("wcw1", chat.getStringExtra("id"));
        // The title extra is the work_conversation_title format filled with the work title. The
        // conversation shows it as its header: "Chat: Print".
        assertEquals(app().getString(R.string.work_conversation_title, "Print"), chat.getStringExtra("title"));
        // the members' names came with the group
        assertEquals("Acme Studio", RongIM.userInfo("wc-co").getName());

        ConversationActivity c = start(ConversationActivity.class, chat);
        assertEquals("Chat: Print", ((TextView) c.findViewById(R.id.conversation_title)).getText().toString());
    }

    @Test
    public void expiredLoginOnOpeningTheChatAsksToLogIn() throws Exception {
        StubServer s = server();
        WorkDetailActivity a = bookedOn(s, "wcw2", "wc2");
        // Tokens are cleared after the work has loaded, so only the request made by the chat
        // button meets the expired login.
        s.store.tokens.clear();
        a.findViewById(R.id.work_detail_btn).performClick();
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("login expired", toast());
    }
}
