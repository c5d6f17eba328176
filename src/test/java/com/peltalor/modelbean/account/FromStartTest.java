package com.peltalor.modelbean.account;

import static com.peltalor.modelbean.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.TestSupport;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.MainActivity;
import com.peltalor.modelbean.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the app's start: the "me" tab asks a logged-out user to log in; then settings log out. */
@RunWith(RobolectricTestRunner.class)
public class FromStartTest {

    @Test
    public void logInFromMeTabThenLogOutInSettings() throws Exception {
        TestSupport.server();
        loggedOutUser("13800000071");
        prefs().edit().putString("action", "fw").commit();
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.main_item_four);
        Intent asked = shadowOf(main).peekNextStartedActivity();
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.login_pwd, "secret");
        click(login, R.id.login_comfirm);
        until(login::isFinishing);
        shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("13800000071", app().getUserBean().getId());

        until(() -> main.findViewById(R.id.myself_setting) != null);
        click(main, R.id.myself_setting);
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.setting_logout);
        assertNull(app().getUserBean());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
