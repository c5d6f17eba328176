/*
 * Exercises chat against the server store and the IM client the app uses: the chat list, a chat
 * screen, notifications for incoming messages, location and image messages, and switching
 * accounts. Tests log in through Chat.loginAndConnect, inject incoming messages with received()
 * and read screens through Chat.rows, which flattens each row's texts. Notifications are read from
 * the shadow NotificationManager under one id, and the intent a notification or a tap records is
 * started by hand when the next screen is needed. Order within a test matters, since unread counts
 * and notifications depend on which chat is open when a message arrives.
 */
package com.peltalor.modelbean.chat;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ConversationActivity;
import com.peltalor.modelbean.activity.ConversationListActivity;
import com.peltalor.modelbean.activity.MainActivity;
import com.peltalor.modelbean.activity.MapActivity;
import com.peltalor.modelbean.activity.PhotoActivity;
import com.peltalor.modelbean.activity.SettingActivity;
import com.peltalor.modelbean.server.StubServer;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The chat list, a chat, incoming-message notifications, location and photo messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Returns the notification posted under id 10010, or null when none is showing.
     */
    private static Notification notification() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(10010);
    }

    /**
     * The conversation container; its first child is the message list.
     */
    private static View chatView(ConversationActivity c) {
        return c.findViewById(R.id.conversation);
    }

    private static ListView messages(ConversationActivity c) {
        return (ListView) ((ViewGroup) chatView(c)).getChildAt(0);
    }

    /**
     * Views inside the IM chat view are found by tag: rc_edit is the input, rc_send the send
     * button.
     */
    private static void send(ConversationActivity c, String text) {
        ((TextView) chatView(c).findViewWithTag("rc_edit")).setText(text);
        chatView(c).findViewWithTag("rc_send").performClick();
    }

    private static String title(ConversationActivity c) {
        return ((TextView) c.findViewById(R.id.conversation_title)).getText().toString();
    }

    /** Opens the chat list and waits until it shows exactly these rows. */
    private static void chatListShows(String... rows) {
        // Each call starts a fresh list screen and waits for an exact match, order included.
        ListView list = (ListView) start(ConversationListActivity.class, new Intent(app(), ConversationListActivity.class))
                .findViewById(R.id.rc_list);
        idleUntil(() -> Chat.rows(list).equals(Arrays.asList(rows)));
    }

    @Test
    public void chatListShowsConversationsWithNamesAndOpensOne() throws Exception {
        StubServer s = server();
        Chat.seedUser(s, "cl2", "Acme Studio");
        Chat.loginAndConnect("cl1", "Mia");
        // The IM user id must be the logged-in uid; then one private message from cl2 arrives.
        assertEquals("cl1", RongIM.userId);
        received(Conversation.ConversationType.PRIVATE, "cl2", "cl2", TextMessage.obtain("Hello"));

        ConversationListActivity a = start(ConversationListActivity.class, new Intent(app(), ConversationListActivity.class));
        ListView list = (ListView) a.findViewById(R.id.rc_list);
        // The row shows the sender's name from the server, not the id, then the last text and the
        // unread count in brackets.
        idleUntil(() -> Chat.rows(list).equals(Arrays.asList("Acme Studio: Hello (1)")));

        // Tapping the row clears its unread count and records a ConversationActivity intent with
        // the type as action and the other party's id.
        Chat.clickRow(list, 0);
        assertEquals(0, ((UIConversation) list.getItemAtPosition(0)).getUnReadMessageCount());
        Intent open = next(a);
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("private", open.getAction());
        assertEquals("cl2", open.getStringExtra("id"));

        // Opening the chat titles it with the sender's name, shows the message and leaves no
        // unread private messages.
        ConversationActivity c = start(ConversationActivity.class, open);
        assertEquals("Acme Studio", title(c));
        idleUntil(() -> Chat.rows(messages(c)).equals(Arrays.asList("Acme Studio: Hello")));
        assertEquals(0, Chat.im().getUnreadCount(Conversation.ConversationType.PRIVATE));
    }

    @Test
    public void chatListFromTheProfileTabConnectsTheImFirst() {
        server();
        Chat.loginAndConnect("cn1", "Mia");
        // The IM is marked as not connected before the profile tab is used, so tapping the
        // conversation row must not open the list at once.
        app().setConversationUpdate(false);
        app().action = "fw";
        MainActivity a = start(MainActivity.class, new Intent());
        a.findViewById(R.id.main_item_four).performClick();
        a.findViewById(R.id.myself_conversation_content).performClick();
        assertNull(shadowOf(a).peekNextStartedActivity());

        // The list opens only once the IM has connected again, which also sets the flag back.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ConversationListActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(app().getConversationUpdate());
    }

    @Test
    public void privateChatLoadsTheOtherPartyAndKeepsWhatIsSent() throws Exception {
        StubServer s = server();
        Chat.seedUser(s, "pc2", "Acme Studio");
        Chat.loginAndConnect("pc1", "Mia");

        // as a notification opens it: no title
        ConversationActivity c = start(ConversationActivity.class,
                new Intent(app(), ConversationActivity.class).setAction("private").putExtra("id", "pc2"));
        idleUntil(() -> "Acme Studio".equals(title(c)));

        // The sent text appears under the user's own name and posts no notification.
        send(c, "See you at ten");
        idleUntil(() -> Chat.rows(messages(c)).equals(Arrays.asList("Mia: See you at ten")));
        // what the user sends is not notified; the other party's reply is, and opens this chat
        assertNull(notification());
        // A reply from pc2 is notified with a fixed title and its text after Message:, and tapping
        // it reopens this private chat.
        received(Conversation.ConversationType.PRIVATE, "pc2", "pc2", TextMessage.obtain("Yes, Friday works"));
        idleUntil(() -> notification() != null);
        Notification n = notification();
        assertEquals("New message", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Message: Yes, Friday works", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("private", opens.getAction());
        assertEquals("pc2", opens.getStringExtra("id"));
    }

    @Test
    public void groupMessageIsNotifiedUnlessThatGroupIsOpen() throws Exception {
        StubServer s = server();
        Chat.seedUser(s, "gc1", "Acme Studio");
        // Work gw1, run by company gc1 with model gm1, is the group; its title is the group name
        // shown.
        s.store.works.put("gw1", new JSONObject().put("id", "gw1").put("title", "Summer shoot").put("cid", "gc1")
                .put("models", new JSONArray().put(new JSONObject().put("uid", "gm1"))));
        Chat.loginAndConnect("gm1", "Mia");
        // A group message from gc1 in gw1 reaches gm1 while no chat is open, so it is notified.
        received(Conversation.ConversationType.GROUP, "gw1", "gc1", TextMessage.obtain("Call at 9"));
        idleUntil(() -> notification() != null);
        assertEquals("New group message", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Group: Call at 9", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // the chat list names the group through ChatInfoManager's group provider
        chatListShows("Summer shoot: Call at 9 (1)");

        // After opening the group from the notification and clearing it, a second message shows in
        // the open chat and posts no notification.
        ConversationActivity c = start(ConversationActivity.class, shadowOf(notification().contentIntent).getSavedIntent());
        idleUntil(() -> "Summer shoot".equals(title(c)));
        app().cancelNotification();

        received(Conversation.ConversationType.GROUP, "gw1", "gc1", TextMessage.obtain("Bring shoes"));
        idleUntil(() -> Chat.rows(messages(c)).size() == 2);
        assertNull(notification());
    }

    @Test
    public void locationAndPhotoMessagesOpenMapAndPhoto() throws Exception {
        StubServer s = server();
        Chat.seedUser(s, "lp2", "Acme Studio");
        Chat.loginAndConnect("lp1", "Mia");
        // MainActivity must be running, since its receiver hands the picked location to the chat.
        app().action = "fw";
        start(MainActivity.class, new Intent());
        ConversationActivity c = start(ConversationActivity.class, new Intent(app(), ConversationActivity.class)
                .setAction("private").putExtra("id", "lp2").putExtra("title", "Acme Studio").putExtra("name", "Acme Studio"));

        chatView(c).findViewWithTag("rc_location").performClick();
        assertEquals(MapActivity.class.getName(), next(c).getComponent().getClassName());
        // the picked place comes back as MapActivity sends it, through MainActivity's receiver
        app().sendBroadcast(new Intent("rongimeventinit").putExtra("LocationMessage", LocationMessage.obtain(31.2, 121.5, "Studio 5", null)));
        idleUntil(() -> Chat.rows(messages(c)).size() == 1);
        // The image is sent straight through the IM client, so it lands after the location row.
        Chat.im().sendMessage(Conversation.ConversationType.PRIVATE, "lp2",
                ImageMessage.obtain(null, Uri.parse(s.url("files/p.jpg"))), null, null, null);
        idleUntil(() -> Chat.rows(messages(c)).equals(Arrays.asList("Mia: [location] Studio 5", "Mia: [image]")));

        // Tapping the location row opens the map with the LocationMessage under location; tapping
        // the image row opens PhotoActivity with the image URI under photo.
        Chat.clickRow(messages(c), 0);
        Intent map = next(c);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Studio 5", ((LocationMessage) map.getParcelableExtra("location")).getPoi());
        Chat.clickRow(messages(c), 1);
        Intent photo = next(c);
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(s.url("files/p.jpg"), photo.getParcelableExtra("photo").toString());
    }

    /** Logs out from the settings screen, as the user does. */
    private static void logout() {
        // Starts a settings screen and taps its logout button.
        click(start(SettingActivity.class, new Intent(app(), SettingActivity.class)), R.id.setting_logout);
    }

    /** Opens a chat ("private" or "group"), sends the text and leaves the chat. */
    private static void chat(String type, String id, String text) {
        // The chat is set up, used and then paused, stopped and destroyed, so no chat stays open
        // when the next message arrives.
        ActivityController<ConversationActivity> c = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app(), ConversationActivity.class).setAction(type).putExtra("id", id)).setup();
        send(c.get(), text);
        c.pause().stop().destroy();
    }

    @Test
    public void eachAccountKeepsItsOwnChats() throws Exception {
        StubServer s = server();
        Chat.seedUser(s, "am1", "Mia");
        s.store.works.put("aw1", new JSONObject().put("id", "aw1").put("title", "Summer shoot").put("cid", "ac1")
                .put("models", new JSONArray().put(new JSONObject().put("uid", "am1"))));
        // The company account sends one private and one group message, then logs out.
        Chat.loginAndConnect("ac1", "Acme Studio", true);
        chat("private", "am1", "Can you come Friday?");
        chat("group", "aw1", "Call at 9");
        logout();

        // The model sees both chats unread, newest first: the group, then the private one.
        Chat.loginAndConnect("am1", "Mia");
        chatListShows("Summer shoot: Call at 9 (1)", "Acme Studio: Can you come Friday? (1)");
        // After the model's reply, the company sees it unread and the group chat, whose last
        // message it sent itself, with no count.
        chat("private", "ac1", "Yes");
        logout();

        Chat.loginAndConnect("ac1", "Acme Studio", true);
        chatListShows("Mia: Yes (1)", "Summer shoot: Call at 9");
    }
}
