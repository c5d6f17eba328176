/*
 * Robolectric tests for the profile tab (MyselfFragment) in MainActivity. A logged-out user is
 * sent to login. A logged-in user sees the counts and details that the stub server returns for
 * that login, and each entry of the tab starts its own screen. count() reads a text view of the
 * tab, and opens() clicks a view and waits for the screen it starts. The role switch changes what
 * the work entries and the name open. Some tests stage server state through the JSON returned by
 * loginAs or through server.store before the tab is opened.
 */
package com.peltalor.modelbean.main;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ConversationListActivity;
import com.peltalor.modelbean.activity.EditActivity;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.MainActivity;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.activity.MyselfCollectionActivity;
import com.peltalor.modelbean.activity.MyselfMessageActivity;
import com.peltalor.modelbean.activity.MyselfWorkActivity;
import com.peltalor.modelbean.activity.SettingActivity;
import com.peltalor.modelbean.activity.WalletActivity;
import com.peltalor.modelbean.activity.WebActivity;
import com.peltalor.modelbean.server.StubServer;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile tab: login first, then the counts from my/count. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    StubServer server;

    @Before
    public void setUp() {
        server = server();
    }

    /**
     * Looks the fragment up anew on each call, so the text it returns is the current one while
     * counts load.
     */
    private static String count(MainActivity activity, int id) {
        return ((TextView) MainScreens.page(activity, MyselfFragment.class).getView().findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutTabOpensLogin() {
        MainActivity activity = MainScreens.start("fw");
        // main_item_four is the profile tab; with no login, clicking it starts LoginActivity
        // straight away.
        activity.findViewById(R.id.main_item_four).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void loggedInTabShowsCounts() throws Exception {
        // The two collected ids give a collect count of "2"; cert 3 makes the auth icon visible.
        JSONObject user = loginAs("m7", "Ava", false);
        user.put("coll", new JSONArray().put("m8").put("m9")).put("cert", 3);
        // One money record of 120 for m7 shows in the wallet as "120.00".
        server.store.money.add(new JSONObject().put("uid", "m7").put("status", 4).put("amount", 120));
        MainActivity activity = MainScreens.start("fw");
        activity.findViewById(R.id.main_item_four).performClick();

        // Counts arrive after the tab opens, so the test waits for one of them before checking the
        // others.
        waitFor(() -> "2".equals(count(activity, R.id.myself_collect_count)));
        assertEquals("120.00", count(activity, R.id.myself_wallet_count));
        assertEquals("Ava", count(activity, R.id.myself_name));
        assertEquals(View.VISIBLE, MainScreens.page(activity, MyselfFragment.class).getView()
                .findViewById(R.id.myself_auth_icon).getVisibility());
    }

    /** The screen the click on the profile tab's view started (waiting for one that starts later). */
    private static Intent opens(MainActivity activity, int id) {
        MainScreens.page(activity, MyselfFragment.class).getView().findViewById(id).performClick();
        // The one-element array lets the lambda keep the intent it found, so that intent is
        // returned instead of calling next() again.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = next(activity)) != null);
        return next[0];
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Each entry of the profile tab opens its screen (a new chat message badges the chats entry); the role switch swaps the work entries and the profile. */
    @Test
    public void entriesOpenTheirScreens() {
        loginAs("m7", "Ava", false);
        MainActivity activity = MainScreens.start("fw");
        activity.findViewById(R.id.main_item_four).performClick();
        MyselfFragment tab = MainScreens.page(activity, MyselfFragment.class);

        assertOpens(MyselfMessageActivity.class, opens(activity, R.id.myself_message));
        assertOpens(ConversationListActivity.class, opens(activity, R.id.myself_conversation_content));
        // A private text message from m8 should make the badge on the chats entry visible.
        received(Conversation.ConversationType.PRIVATE, "m8", "m8", TextMessage.obtain("Hi"));
        waitFor(() -> tab.getView().findViewById(R.id.myself_conversation_new).getVisibility() == View.VISIBLE);
        // For this role the four work entries open MyselfWorkActivity with types 0 to 3, in this
        // order.
        int[] works = {R.id.myself_apply_content, R.id.myself_comfirm_content, R.id.myself_comment_content, R.id.myself_end_content};
        for (int i = 0; i < works.length; i++) {
            Intent work = opens(activity, works[i]);
            assertOpens(MyselfWorkActivity.class, work);
            assertEquals(i, work.getIntExtra("type", -1));
        }
        assertOpens(MyselfCollectionActivity.class, opens(activity, R.id.myself_collect_content));
        assertOpens(WalletActivity.class, opens(activity, R.id.myself_wallet_content));
        Intent auth = opens(activity, R.id.myself_auth_content);
        assertOpens(EditActivity.class, auth);
        assertEquals(EditActivity.EditType.AUTH, auth.getSerializableExtra("type"));
        Intent profile = opens(activity, R.id.myself_head);
        assertOpens(ModelInfoActivity.class, profile);
        // The head opens the user's own profile, with the uid m7 as the action.
        assertEquals("m7", profile.getAction());
        Intent level = opens(activity, R.id.ll_star_level);
        assertOpens(WebActivity.class, level);
        // The star level entry opens a web page whose address is built on the server's base URL.
        assertEquals(server.url("view/app/level.html"), level.getAction());
        assertOpens(SettingActivity.class, opens(activity, R.id.myself_setting));

        // Pressing the switch changes role; the test waits until the switch has finished and the
        // model list page exists, and then the app action is "fm".
        tab.getView().findViewById(R.id.main_switch).performClick();
        waitFor(() -> !tab.switching && MainScreens.page(activity, ModelListFragment.class) != null);
        assertEquals("fm", app().action);
        // After the switch the apply and confirm entries carry types 4 and 5, and the name opens
        // the company edit screen.
        assertEquals(4, opens(activity, R.id.myself_apply_content).getIntExtra("type", -1));
        assertEquals(5, opens(activity, R.id.myself_comfirm_content).getIntExtra("type", -1));
        Intent company = opens(activity, R.id.myself_name);
        assertOpens(EditActivity.class, company);
        assertEquals(EditActivity.EditType.COMPANY, company.getSerializableExtra("type"));
    }

    @Test
    public void authUnderReviewOnlyTells() throws Exception {
        // Cert 2 is set both on the server's user and on the local user bean, so the tab treats
        // the auth as under review from the start.
        loginAs("m7", "Ava", false).put("cert", 2);
        app().getUserBean().setCert(2);
        MainActivity activity = MainScreens.start("fw");
        activity.findViewById(R.id.main_item_four).performClick();
        MainScreens.page(activity, MyselfFragment.class).getView().findViewById(R.id.myself_auth_content).performClick();
        assertEquals(text(R.string.myself_auth_ing_hint), toast());
        // Under review, the auth entry shows a hint toast and starts no screen.
        assertNull(next(activity));
        // the counts task ends here: its cert must not reach the next test's user
        waitFor(() -> "0.00".equals(count(activity, R.id.myself_wallet_count)));
    }

    @Test
    public void expiredLoginOpensLogin() {
        loginAs("m7", "Ava", false);
        // With every token dropped, the login left by loginAs is no longer accepted.
        server.store.tokens.clear();
        MainActivity activity = MainScreens.start("fw");
        activity.findViewById(R.id.main_item_four).performClick();

        Intent[] login = new Intent[1];
        waitFor(() -> (login[0] = next(activity)) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        // Besides starting the login screen, the app drops its local user bean.
        assertNull(app().getUserBean());
    }
}
