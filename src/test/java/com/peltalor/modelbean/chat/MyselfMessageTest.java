/*
 * Checks the my-messages screen against the stub server. Messages stored for the logged-in user
 * are listed newest first between two spacer rows, and another user's messages are left out.
 * Opening the screen clears the system conversation's unread count and sends an update broadcast.
 * That hides the main screen's profile badge, which an incoming system message had shown. A work
 * message row starts the work detail screen, and a system row starts nothing. Two more tests cover
 * an expired login, which drops the user and starts login, and a server that gives no answer.
 */
package com.peltalor.modelbean.chat;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.MainActivity;
import com.peltalor.modelbean.activity.MyselfMessageActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.component.RefreshListView;
import com.peltalor.modelbean.server.StubServer;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** My messages: pages of system and work messages; a work message opens its work. */
@RunWith(RobolectricTestRunner.class)
public class MyselfMessageTest {

    private static JSONObject message(String uid, String text, String type, String wid) throws Exception {
        // Builds a stored message. The createTime uses a T between date and time, and the list
        // shows it with a space instead.
        return new JSONObject().put("uid", uid).put("message", text).put("createTime", "2026-12-01T10:00:00")
                .put("msgType", type).put("wid", wid).put("cid", "c9");
    }

    private static MyselfMessageActivity open() {
        return start(MyselfMessageActivity.class,
                new Intent(app(), MyselfMessageActivity.class).putExtra("type", 0));
    }

    @Test
    public void messagesShowAndWorkMessageOpensWorkAndSystemUnreadClears() throws Exception {
        StubServer s = server();
        Chat.loginAndConnect("mm1", "Mia");
        s.store.messages.add(message("mm1", "You were booked", "WORK", "w7"));
        s.store.messages.add(message("mm1", "Welcome", "SYSTEM", null));
        // This message belongs to another uid and must be filtered out; the row count below checks
        // that.
        s.store.messages.add(message("other", "Not yours", "SYSTEM", null));
        // A SYSTEM message arriving over the chat sets the unread count to 1. The badge and the
        // later clearing are both checked against that count.
        received(Conversation.ConversationType.SYSTEM, "system", "system", TextMessage.obtain("Welcome"));
        idleUntil(() -> Chat.im().getUnreadCount(Conversation.ConversationType.SYSTEM) == 1);
        // The main screen is started only after the unread message exists, and it stays alive so
        // its badge can be watched hiding later.
        app().action = "fw";
        View badge = start(MainActivity.class, new Intent()).findViewById(R.id.main_item_four).findViewById(R.id.myself_message_new);
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        // the system message's notification opens this screen
        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10010);
        // The intent saved inside the notification's content PendingIntent names the screen the
        // notification opens.
        assertEquals(MyselfMessageActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        MyselfMessageActivity a = open();
        RefreshListView list = (RefreshListView) a.findViewById(R.id.list_view);
        idleUntil(() -> list.getVisibility() == View.VISIBLE);

        List<String> rows = Chat.rows(list);
        // a spacer row before and after the messages, newest first
        assertEquals(4, rows.size());
        // The SYSTEM message, added later, is listed first. Its createTime is shown with a space
        // in place of the T.
        assertEquals("Welcome|2026-12-01 10:00:00", rows.get(1));
        assertEquals("You were booked|2026-12-01 10:00:00", rows.get(2));
        // Merely opening the list has cleared the unread SYSTEM count and sent the update
        // broadcast. The badge on the running main screen then turns GONE.
        assertEquals(0, Chat.im().getUnreadCount(Conversation.ConversationType.SYSTEM));
        assertTrue(shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> "peltalor.modelbean.activity_conversation.update".equals(i.getAction())));
        idleUntil(() -> badge.getVisibility() == View.GONE);

        Chat.clickRow(list, 1);
        // Tapping a system message starts no activity, so next returns null.
        assertNull(next(a));
        Chat.clickRow(list, 2);
        Intent work = next(a);
        assertEquals(WorkDetailActivity.class.getName(), work.getComponent().getClassName());
        // The work id travels as the intent action, and no type extra is added.
        assertEquals("w7", work.getAction());
        assertFalse(work.hasExtra("type"));
    }

    @Test
    public void expiredLoginAsksToLogInAgain() {
        StubServer s = server();
        Chat.loginAndConnect("mm2", "Mia");
        // Clearing the stub's tokens leaves the logged-in token unknown to the server, so the
        // screen's first request meets an expired login.
        s.store.tokens.clear();

        MyselfMessageActivity a = open();
        // The user bean is dropped, then the toast is shown and login is started for a result.
        idleUntil(() -> app().getUserBean() == null);

        assertEquals("login expired", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void noAnswerSaysConnectionTimedOut() {
        server();
        Chat.loginAndConnect("mm3", "Mia");
        // Set after login and before the screen opens, so the screen's first request goes to a
        // loopback port that gives no answer.
        System.setProperty("modelbean.server", "http://127.0.0.1:1/");

        open();
        idleUntil(() -> text(R.string.connect_timeout).equals(toast()));
    }
}
