/*
 * Drives the settings screens against the server returned by server(): each test logs a user in,
 * opens an activity, fills fields found by their hint text, taps confirm and waits until the
 * screen finishes or a toast appears. The checks read both sides, the UI (toasts, visibility,
 * started intents, result codes) and the server's store, so a change in the screen flow or in the
 * request payload shows up here. Shared steps come from TestSupport and Screens through static
 * imports.
 */
package com.peltalor.modelbean.account;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.AboutActivity;
import com.peltalor.modelbean.activity.EditActivity;
import com.peltalor.modelbean.activity.FeedbackActivity;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.SettingActivity;
import com.peltalor.modelbean.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The runner supplies the Android framework inside the JVM, so activities are started and clicked
 * without a device and started intents are only recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** Account row → account screen (read-only) → edit password → user/changePwd. */
    @Test
    public void changePassword() throws Exception {
        // The server is kept so the stored password can be read back after the request.
        StubServer s = server();
        // The third argument is the company flag, as Chat.loginAndConnect passes it, so this is a
        // model account.
        loginAs("13800000021", "Lily", false);
        SettingActivity setting = start(SettingActivity.class, new Intent());
        // The account row opens an EditActivity that only displays the account: the number must be
        // shown and the confirm button hidden.
        click(setting, R.id.setting_account_safe_tip);
        EditActivity safe = next(setting, EditActivity.class);
        find(safe, "13800000021");
        assertEquals(View.GONE, safe.findViewById(R.id.edit_comfirm).getVisibility());
        ((View) find(safe, text(R.string.setting_edit_pwd)).getParent()).performClick();
        // The edit-password row was tapped through the label's parent, the whole row, and that tap
        // opens a second EditActivity holding the password form.
        EditActivity pwd = next(safe, EditActivity.class);

        // The old password must be the one the logged-in user has, since with it the change
        // succeeds and with "bad" the server answers Wrong password.
        find(pwd, text(R.string.setting_old_pwd_hint)).setText("secret");
        find(pwd, text(R.string.setting_new_pwd_hint)).setText("better1");
        find(pwd, text(R.string.setting_confirm_pwd_hint)).setText("better1");
        click(pwd, R.id.edit_comfirm);
        // The save is asynchronous; the screen finishing is the sign the server accepted it.
        idleUntil(pwd::isFinishing);
        assertEquals("Your password is changed", toast());
        // Reading the server's user record proves the request carried the new password, not only
        // that the UI reacted.
        assertEquals("better1", s.store.users.get("13800000021").optString("password"));
    }

    /**
     * A mismatched confirmation is refused on the device before any request; once the fields
     * agree, the wrong old password is sent, its server message is toasted and the form stays
     * open.
     */
    @Test
    public void changePasswordChecksConfirmAndOldPassword() throws Exception {
        server();
        loginAs("13800000022", "Lily", false);
        // Opens the password form directly, with action edit, the PASSWORD type and the account
        // id, skipping the settings screens.
        EditActivity pwd = start(EditActivity.class, new Intent("edit")
                .putExtra("type", EditActivity.EditType.PASSWORD).putExtra("id", "13800000022"));
        find(pwd, text(R.string.setting_old_pwd_hint)).setText("bad");
        find(pwd, text(R.string.setting_new_pwd_hint)).setText("better1");
        find(pwd, text(R.string.setting_confirm_pwd_hint)).setText("better2");
        click(pwd, R.id.edit_comfirm);
        // Checked right after the click without idling, so the confirm comparison has to run
        // synchronously.
        assertEquals(text(R.string.setting_confirm_pwd_error), toast());
        // The confirm field is found by its current text and corrected, leaving only the old
        // password wrong.
        find(pwd, "better2").setText("better1");
        click(pwd, R.id.edit_comfirm);
        // This answer comes from the server later, so the test waits for its message.
        idleUntil(() -> "Wrong password".equals(toast()));
        assertFalse(pwd.isFinishing());
    }

    /** About, feedback and contact rows open their screens. */
    @Test
    public void rowsOpenTheirScreens() throws Exception {
        server();
        loginAs("13800000023", "Lily", false);
        SettingActivity setting = start(SettingActivity.class, new Intent());
        // The about row's text is read first; it must come back as the action of the AboutActivity
        // intent.
        String version = ((TextView) setting.findViewById(R.id.setting_about)).getText().toString();

        click(setting, R.id.setting_about_tip);
        // getNextStartedActivity consumes the recorded intent, so each row's check sees only the
        // intent that row started.
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(version, about.getAction());

        click(setting, R.id.tv_feedback);
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        // The contact row opens another EditActivity whose whole window must contain both contact
        // texts.
        click(setting, R.id.setting_contact_tip);
        EditActivity contact = next(setting, EditActivity.class);
        assertNotNull(find(contact.getWindow().getDecorView(), text(R.string.contact_phone)));
        assertNotNull(find(contact.getWindow().getDecorView(), text(R.string.weixin_weibo)));
    }

    /** A save answered with "login expired" (success 2) logs out and opens the login screen. */
    @Test
    public void expiredLoginOpensLogin() throws Exception {
        StubServer s = server();
        loginAs("13800000025", "Lily", false);
        // Clearing the server's tokens after login leaves the app holding a token the server no
        // longer knows, so the next save is answered as an expired login.
        s.store.tokens.clear();
        EditActivity pwd = start(EditActivity.class, new Intent("edit")
                .putExtra("type", EditActivity.EditType.PASSWORD).putExtra("id", "13800000025"));
        find(pwd, text(R.string.setting_old_pwd_hint)).setText("secret");
        find(pwd, text(R.string.setting_new_pwd_hint)).setText("better1");
        find(pwd, text(R.string.setting_confirm_pwd_hint)).setText("better1");
        click(pwd, R.id.edit_comfirm);
        // The app drops its user bean when it handles that answer; the checks below run only after
        // that.
        idleUntil(() -> app().getUserBean() == null);
        Intent login = shadowOf(pwd).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The logout also removes the saved token, and the form is left with RESULT_CANCELED
        // rather than a success result.
        assertNull(prefs().getString("token", null));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pwd).getResultCode());
    }
}
