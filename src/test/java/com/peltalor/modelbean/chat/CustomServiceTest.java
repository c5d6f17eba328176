/*
 * Drives the home page's customer-service button under Robolectric. The dialog it opens either
 * starts a dial intent with the contact phone, or, for a logged-in user, starts the service
 * conversation, where a sent message is listed under the user's name. A second test checks that
 * the online option is hidden without a login. A third delivers a private message and waits for
 * the profile tab's unread badge. Each test calls server() and any login before main() builds the
 * activity, so that state exists before the screen is created.
 */
package com.peltalor.modelbean.chat;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ConversationActivity;
import com.peltalor.modelbean.activity.MainActivity;
import com.peltalor.modelbean.main.MainFragment;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Customer service from the home page (dial or chat), and the unread badge on the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceTest {

    /**
     * Sets the app action before the activity is started, then runs the main looper for 100 ms so
     * work posted during startup has run before the test touches the views.
     */
    private static MainActivity main() {
        app().action = "fw";
        MainActivity a = start(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a;
    }

    private static View homeButton(MainActivity a) {
        // Looks through the attached fragments for the home page and returns its service button.
        // If no MainFragment is attached it fails the test with an AssertionError instead of
        // returning null.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                return f.getView().findViewById(R.id.iv_main_customer_service);
            }
        }
        throw new AssertionError("no home page");
    }

    @Test
    public void customerServiceDialsOrOpensTheServiceChat() {
        server();
        Chat.loginAndConnect("cs1", "Mia");
        MainActivity a = main();

        homeButton(a).performClick();
        // Each click on the home button opens a new dialog, so getLatestDialog is always the one
        // from the click just above.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call_customer_service).performClick();
        Intent dial = next(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is the tel: scheme followed by the contact_phone string resource.
        assertEquals("tel:" + text(R.string.contact_phone), dial.getDataString());

        homeButton(a).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call_online_customer_service).performClick();
        Intent chat = next(a);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("customer_service", chat.getAction());
        // Starts the conversation with the very intent the button produced, so the title and chat
        // type come from that intent's action.
        ConversationActivity c = start(ConversationActivity.class, chat);
        assertEquals(text(R.string.online_customer_service),
                ((TextView) c.findViewById(R.id.conversation_title)).getText().toString());
        // the own name is known to the chat, so what the user sends shows it
        ((TextView) c.findViewById(R.id.conversation).findViewWithTag("rc_edit")).setText("Hello?");
        // Sending does not finish at once, so the test waits until the list rows include the
        // sender's name, a colon and the text.
        c.findViewById(R.id.conversation).findViewWithTag("rc_send").performClick();
        idleUntil(() -> Chat.rows((android.widget.ListView) ((android.view.ViewGroup) c.findViewById(R.id.conversation)).getChildAt(0))
                .contains("Mia: Hello?"));
    }

    @Test
    public void onlineChatIsOfferedOnlyWhenLoggedIn() {
        server();
        MainActivity a = main();
        homeButton(a).performClick();
        // Without loginAndConnect the dialog still opens, but the online option is GONE.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_call_online_customer_service).getVisibility());
    }

    @Test
    public void incomingMessageShowsTheProfileBadge() {
        server();
        Chat.loginAndConnect("cs3", "Mia");
        MainActivity a = main();
        View badge = a.findViewById(R.id.main_item_four).findViewById(R.id.myself_message_new);
        assertEquals(View.GONE, badge.getVisibility());

        // A private message from a second user reaches the logged-in one. The badge only becomes
        // visible once the looper has handled it, hence the wait.
        received(Conversation.ConversationType.PRIVATE, "cs4", "cs4", TextMessage.obtain("Hi"));
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
    }
}
