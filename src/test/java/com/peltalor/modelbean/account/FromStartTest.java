/*
 * Drives one account round trip under Robolectric: a seeded user is logged out, and MainActivity's
 * fourth tab sends them to LoginActivity with the saved account prefilled. The login result is
 * handed back to MainActivity by hand, since a finished activity's result does not reach its
 * caller here. The test then opens settings from the same tab and logs out. It checks that the
 * app's user and token and the stored preferences are cleared, and that the pager returns to its
 * first page.
 */
package com.peltalor.modelbean.account;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.MainActivity;
import com.peltalor.modelbean.activity.SettingActivity;
import com.peltalor.modelbean.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imkit.RongIM;

/**
 * From the app's start: the "me" tab asks a logged-out user to log in (prefilled account); the login
 * saves user, token and account, broadcasts the user update, connects IM and MainActivity shows the
 * user on the "me" tab; then settings log out: user and token cleared, back on the first tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FromStartTest {

    @Test
    public void logInFromMeTabThenLogOutInSettings() throws Exception {
        StubServer s = server();
        // loggedOutUser logs in through loginAs and then calls saveUser(null, null), so the
        // account exists on the StubServer but the app holds no user or token.
        loggedOutUser("13800000071");
        // The seeded login connects IM in the background; waiting for RongIM.userId first keeps
        // that late connection from undoing the reset on the next line.
        idleUntil(() -> RongIM.userId != null);
        RongIM.userId = null; // the seeded login's IM connection: start from a disconnected IM
        prefs().edit().putString("action", "fw").commit();
        MainActivity main = start(MainActivity.class, new Intent());
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_view);
        click(main, R.id.main_item_four);
        // Peeking leaves the intent queued for next() while keeping it to answer MainActivity's
        // request later.
        Intent asked = shadowOf(main).peekNextStartedActivity();
        LoginActivity login = next(main, LoginActivity.class);
        assertEquals("13800000071", ((TextView) login.findViewById(R.id.login_acc)).getText().toString());
        type(login, R.id.login_pwd, "secret");
        // Cleared so the broadcast check below only sees intents sent during this login.
        shadowOf(app()).clearBroadcastIntents();
        click(login, R.id.login_comfirm);
        idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13800000071", app().getUserBean().getId());
        assertEquals(app().token, prefs().getString("token", null));
        assertEquals("13800000071", s.store.tokens.get(app().token));
        assertEquals("13800000071", prefs().getString("account", null));
        assertTrue(shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> "peltalor.modelbean.user.update".equals(i.getAction())));
        // Passes the login's code and intent back to MainActivity, which would not otherwise
        // receive them.
        shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idleUntil(() -> "Lily".equals(((TextView) main.findViewById(R.id.myself_name)).getText().toString()));
        // Page index 3 is the fourth page, the one main_item_four opened.
        assertEquals(3, pager.getCurrentItem());
        assertEquals("13800000071", RongIM.userId);

        click(main, R.id.myself_setting);
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.setting_logout);
        assertTrue(setting.isFinishing());
        assertNull(app().getUserBean());
        assertNull(app().token);
        assertNull(prefs().getString("user", null));
        assertNull(prefs().getString("token", null));
        // The pager's return to page 0 after logout is waited for rather than asserted at once.
        idleUntil(() -> pager.getCurrentItem() == 0);
        assertEquals("", ((TextView) main.findViewById(R.id.myself_name)).getText().toString());
    }
}
