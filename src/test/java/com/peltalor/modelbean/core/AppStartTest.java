/*
 * Checks application start-up under Robolectric. A fresh start with no login leaves user, token
 * and role null, writes a "config" entry to the private SharedPreferences named after the app, and
 * builds the style and skill lookups from it. A start after TestSupport.loginAs runs onCreate
 * again and waits for the conversation flag before it checks the restored user, token and role.
 */
package com.peltalor.modelbean.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: ModelBeanApplication.onCreate with and without a stored login. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartWritesDefaultConfig() {
        // Robolectric has already run onCreate on this application before the test starts, so what
        // is seen here is the first-start state.
        ModelBeanApplication app = (ModelBeanApplication) RuntimeEnvironment.getApplication();
        assertNull(app.getUserBean());
        assertNull(app.token);
        assertNull(app.action);
        assertTrue(app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE)
                .contains("config"));
        // styles are config[1]; skills are config[4] grouped by label
        assertEquals("\u6027\u611f", app.getStyleMap().get("A"));
        assertEquals(4, app.getSkillMap().size());
        assertEquals("\u7f51\u7403", app.findSkill("B2").label);
        assertEquals("200", app.findSkill("B2").price);
        // assertArrayEquals compares the two ints one by one, where assertEquals on int arrays
        // would compare references.
        assertArrayEquals(new int[]{1, 2}, app.findSkillPosition("B2"));
    }

    @Test
    public void startWithStoredLoginRestoresUserAndConnectsChat() throws Exception {
        TestSupport.server();
        JSONObject stored = TestSupport.loginAs("u1", "Mia", false);
        ModelBeanApplication app = (ModelBeanApplication) RuntimeEnvironment.getApplication();
        // Clearing the flag first means the wait below only ends once this new onCreate sets it
        // again.
        app.setConversationUpdate(false);
        // Token and role are cleared so the values asserted below can only come from what onCreate
        // restores.
        app.token = null;
        app.action = null;

        app.onCreate();
        TestSupport.idleUntil(() -> app.getConversationUpdate());

        assertEquals("u1", app.getUserBean().getId());
        assertEquals(stored.getString("name"), app.getUserBean().getName());
        assertEquals(170, app.getUserBean().getHeight());
        assertEquals("token-u1", app.token);
        assertEquals("fw", app.action);
    }
}
