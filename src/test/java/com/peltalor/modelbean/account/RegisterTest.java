/*
 * Exercises RegisterActivity from LoginActivity through the country pick, head photo upload, SMS
 * code countdown and sign-up. It checks the stored user, the saved token and the login screen
 * closing with RESULT_OK. Two tests follow a fresh registration into a chat and the profile tab.
 * The rest cover refusals: no head photo, a bad mobile, a wrong code and an unanswered code
 * request. The filled() and uploadHead() helpers bring the form to the point just before the code
 * request, in the same order a new user follows.
 */
package com.peltalor.modelbean.account;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ConversationActivity;
import com.peltalor.modelbean.activity.CountrySelectActivity;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.MainActivity;
import com.peltalor.modelbean.activity.RegisterActivity;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** Login → register: country, head photo upload, SMS code with countdown, sign-up, logged in. */
    @Test
    public void registerFromLogin() throws Exception {
        StubServer s = server();
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.login_register);
        // Peeked and kept so LoginActivity can later be answered as if RegisterActivity had
        // returned to it.
        Intent asked = shadowOf(login).peekNextStartedActivity();
        RegisterActivity reg = next(login, RegisterActivity.class);
        // The title is searched on the decor view, so a text shown outside the content layout is
        // found too.
        assertTrue(find(reg.getWindow().getDecorView(), "Register").isShown());

        click(reg, R.id.register_country);
        CountrySelectActivity country = next(reg, CountrySelectActivity.class);
        click(country, R.id.register_country_hongkong);
        Intent chosen = shadowOf(country).getResultIntent();
        // CountrySelectActivity returns the chosen country's label as the result intent's action.
        assertEquals(text(R.string.register_country_hongkong), chosen.getAction());
        // getNextStartedActivity removes the country request from the queue and supplies the
        // intent to answer, so the choice reaches the register screen.
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivity(), Activity.RESULT_OK, chosen);
        assertEquals("+852", ((TextView) reg.findViewById(R.id.register_country_phone)).getText().toString());

        uploadHead(reg);
        // The head view's plain tag holds the upload key once the upload has returned; uploadHead
        // waits for exactly this.
        String key = (String) reg.findViewById(R.id.register_head).getTag();
        assertTrue(s.store.files.containsKey(key));

        type(reg, R.id.register_name, "Lily");
        type(reg, R.id.register_acc, "13800000001");
        click(reg, R.id.register_get_code);
        TextView getCode = (TextView) reg.findViewById(R.id.register_get_code);
        idleUntil(() -> getCode.getText().toString().endsWith(" s"));
        // While the countdown runs, the code button is not clickable, so a second code cannot be
        // requested.
        assertFalse(getCode.isClickable());

        type(reg, R.id.register_code, s.store.smsCodes.get("13800000001"));
        type(reg, R.id.register_pwd, "secret123");
        click(reg, R.id.register_comfirm);
        idleUntil(reg::isFinishing);
        assertEquals("You are registered", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());

        JSONObject stored = userByAccount(s, "13800000001");
        assertEquals("Lily", stored.getString("name"));
        assertEquals(s.url("files/" + key), stored.getString("head"));
        // The "+852" shown on screen is stored as the country code "00852".
        assertEquals("00852", stored.getString("ctry"));
        assertEquals(stored.getString("id"), app().getUserBean().getId());
        assertEquals(app().token, prefs().getString("token", null));
        assertEquals(stored.getString("id"), s.store.tokens.get(app().token));

        // Given RESULT_OK from registration, the login screen finishes itself with RESULT_OK too.
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /** A new user's chat: the IM token register hands out connects as the user, whose own messages show the name. */
    @Test
    public void newUserChatsUnderOwnName() throws Exception {
        register("13800000004");
        // Waits for the app's conversation-update flag, which follows the IM connection made with
        // the token from registration.
        idleUntil(() -> app().getConversationUpdate());

        ConversationActivity c = start(ConversationActivity.class, new Intent(app(), ConversationActivity.class)
                .setAction("private").putExtra("id", "x1").putExtra("name", "Anna"));
        ViewGroup chat = (ViewGroup) c.findViewById(R.id.conversation);
        ((TextView) chat.findViewWithTag("rc_edit")).setText("Hello");
        chat.findViewWithTag("rc_send").performClick();
        ListView messages = (ListView) chat.getChildAt(0);
        // Row 0 of the message list must show the sender's own registered name before the text,
        // proving IM is connected as the new user.
        idleUntil(() -> "Lily: Hello".equals(((TextView) messages.getAdapter().getView(0, null, messages)).getText().toString()));
    }

    /** A new user has not asked for verification: the profile tab shows the counts my/count sends. */
    @Test
    public void newUserSeesCounts() throws Exception {
        // action is set to "fw" before registering, the same value FromStartTest stores in
        // preferences before opening MainActivity.
        app().action = "fw";
        register("13800000005");

        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_item_four);
        // "0.00" is the wallet count the profile tab shows from the new user's counts.
        idleUntil(() -> "0.00".equals(text(main, R.id.myself_wallet_count)));
    }

    /**
     * With no head photo uploaded, the code request is refused before the mobile number is checked
     * or anything is sent.
     */
    @Test
    public void codeNeedsHeadPhoto() throws Exception {
        server();
        RegisterActivity reg = start(RegisterActivity.class, new Intent());
        type(reg, R.id.register_name, "Lily");
        type(reg, R.id.register_acc, "13800000001");
        click(reg, R.id.register_get_code);
        assertEquals(text(R.string.register_head_hint), toast());
    }

    @Test
    public void codeNeedsValidMobile() throws Exception {
        StubServer s = server();
        // A 10-digit number starting with 2 fails the mobile check, so no code is stored on the
        // server.
        RegisterActivity reg = filled("2380000000");
        click(reg, R.id.register_get_code);
        assertEquals(text(R.string.err_mobile_phone_number), toast());
        assertTrue(s.store.smsCodes.isEmpty());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        StubServer s = server();
        RegisterActivity reg = filled("13800000002");
        click(reg, R.id.register_get_code);
        idleUntil(() -> s.store.smsCodes.containsKey("13800000002"));
        // "000" is typed instead of the stored code, so no user is created and the screen stays.
        type(reg, R.id.register_code, "000");
        type(reg, R.id.register_pwd, "secret123");
        click(reg, R.id.register_comfirm);
        idleUntil(() -> "Wrong verification code".equals(toast()));
        assertFalse(reg.isFinishing());
        assertTrue(s.store.users.isEmpty());
    }

    @Test
    public void noAnswerShowsTimeout() throws Exception {
        server();
        RegisterActivity reg = filled("13800000003");
        // noAnswer is set after the form is filled; once the timeout toast shows, the code button
        // must be clickable again, so no countdown is left running.
        noAnswer(server());
        click(reg, R.id.register_get_code);
        idleUntil(() -> text(R.string.connect_timeout).equals(toast()));
        assertTrue(reg.findViewById(R.id.register_get_code).isClickable());
    }

    /** Registers Lily under the mobile number from the register screen, as a new user does. */
    private static void register(String mobile) throws Exception {
        // Goes through code request, code entry and sign-up, and waits for the register screen to
        // finish, which happens after the server accepted it.
        StubServer s = server();
        RegisterActivity reg = filled(mobile);
        click(reg, R.id.register_get_code);
        idleUntil(() -> s.store.smsCodes.containsKey(mobile));
        type(reg, R.id.register_code, s.store.smsCodes.get(mobile));
        type(reg, R.id.register_pwd, "secret123");
        click(reg, R.id.register_comfirm);
        idleUntil(reg::isFinishing);
    }

    /** The register screen with Lily's head photo, name and the mobile number filled in. */
    private static RegisterActivity filled(String mobile) throws Exception {
        // Each step fills one field: first the head photo upload, then the name, then the mobile
        // number, leaving code and password empty.
        RegisterActivity reg = start(RegisterActivity.class, new Intent());
        uploadHead(reg);
        type(reg, R.id.register_name, "Lily");
        type(reg, R.id.register_acc, mobile);
        return reg;
    }

    private static void uploadHead(RegisterActivity reg) throws Exception {
        click(reg, R.id.register_head);
        pickPhoto(reg, "head.jpg");
        // Returns only after the upload key has been set as the head view's tag, since later steps
        // refuse the code request without it.
        idleUntil(() -> reg.findViewById(R.id.register_head).getTag() != null);
    }
}
