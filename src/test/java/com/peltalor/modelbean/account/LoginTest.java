/*
 * Checks LoginActivity's refusals and FindPasswordActivity's reset against StubServer. Empty
 * fields, a wrong password and an unanswered request each leave the login screen open with a
 * toast. The reset flow is checked with a correct and with a wrong SMS code. Every test calls
 * server() before starting a screen or seeding an account, so requests have a server to reach.
 */
package com.peltalor.modelbean.account;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.FindPasswordActivity;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Validation checks the mobile number before the password: with both empty only the mobile
     * toast shows, and filling the mobile alone brings up the password toast.
     */
    @Test
    public void emptyFieldsAreRefused() throws Exception {
        server();
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.login_comfirm);
        assertEquals("Please enter your mobile number", toast());
        type(login, R.id.login_acc, "13800000011");
        click(login, R.id.login_comfirm);
        assertEquals("Please enter your password", toast());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        server();
        loggedOutUser("13800000012");
        // Only the password is typed; the account field is expected to come prefilled from the
        // seeded user's saved account, as FromStartTest asserts.
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_pwd, "wrong1");
        click(login, R.id.login_comfirm);
        idleUntil(() -> "Wrong account or password".equals(toast()));
        assertFalse(login.isFinishing());
        assertNull(app().getUserBean());
    }

    @Test
    public void noAnswerShowsTimeout() throws Exception {
        server();
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_acc, "13800000013");
        type(login, R.id.login_pwd, "secret");
        // noAnswer is set just before the click, so the login request is the one left without an
        // answer, and the screen must stay open with the connect_timeout text.
        noAnswer(server());
        click(login, R.id.login_comfirm);
        idleUntil(() -> text(R.string.connect_timeout).equals(toast()));
        assertFalse(login.isFinishing());
    }

    /** Forgot password: SMS code, new password; then the new password logs in and the old one fails. */
    @Test
    public void findPassword() throws Exception {
        StubServer s = server();
        loggedOutUser("13800000014");
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.login_find_pwd);
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        type(find, R.id.reset_acc, "13800000014");
        click(find, R.id.reset_get_code);
        // The code is read from the server's smsCodes map instead of an SMS, so the test waits
        // until the code has been stored there.
        idleUntil(() -> s.store.smsCodes.containsKey("13800000014"));
        // A trailing " s" on the button means the countdown has started, which only happens after
        // the code request came back.
        idleUntil(() -> ((TextView) find.findViewById(R.id.reset_get_code)).getText().toString().endsWith(" s"));
        type(find, R.id.reset_code, s.store.smsCodes.get("13800000014"));
        type(find, R.id.reset_pwd, "newsecret");
        click(find, R.id.reset_comfirm);
        idleUntil(find::isFinishing);
        assertEquals("Your password is reset", toast());

        // Back on the same login screen with the account still filled: the old password must now
        // be refused before the new one is accepted.
        type(login, R.id.login_pwd, "secret");
        click(login, R.id.login_comfirm);
        idleUntil(() -> "Wrong account or password".equals(toast()));
        type(login, R.id.login_pwd, "newsecret");
        click(login, R.id.login_comfirm);
        idleUntil(login::isFinishing);
        assertEquals("13800000014", app().getUserBean().getId());
    }

    @Test
    public void findPasswordWithWrongCodeFails() throws Exception {
        StubServer s = server();
        loggedOutUser("13800000015");
        FindPasswordActivity find = start(FindPasswordActivity.class, new Intent());
        type(find, R.id.reset_acc, "13800000015");
        click(find, R.id.reset_get_code);
        idleUntil(() -> s.store.smsCodes.containsKey("13800000015"));
        // A one-digit code is typed in place of the stored one. The reset must be refused, and the
        // stored password must stay the "secret" that loginAs seeded.
        type(find, R.id.reset_code, "1");
        type(find, R.id.reset_pwd, "newsecret");
        click(find, R.id.reset_comfirm);
        idleUntil(() -> "Wrong verification code".equals(toast()));
        assertFalse(find.isFinishing());
        assertEquals("secret", userByAccount(s, "13800000015").optString("password"));
    }
}
