/*
 * Tests the style picker, InfoItemActivity opened with the model_info_style type, the account id
 * and the preselected style ids. Tapping a style label toggles it; confirm saves the choice to the
 * server's user record and to the app's user bean, and a save needs at least one style and a valid
 * token. The labels appear only after loading, so each test waits for one before tapping.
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

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.InfoItemActivity;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/** The style picker, opened as ModelInfoActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class StyleTest {

    /**
     * Seeds the server's config, logs a user in and opens the picker with picked as the stid
     * extra, the styles already chosen.
     */
    private static InfoItemActivity open(StubServer s, String... picked) throws Exception {
        skillConfig(s);
        loginAs("13800000061", "Lily", false);
        return start(InfoItemActivity.class, new Intent().putExtra("type", R.string.model_info_style)
                .putExtra("id", "13800000061").putExtra("stid", picked));
    }

    @Test
    public void saveStyles() throws Exception {
        StubServer s = server();
        // From the preselected A, the three taps below must leave exactly B and C in the saved
        // record.
        InfoItemActivity styles = open(s, "A");
        idleUntil(() -> find(styles.getWindow().getDecorView(), "Sweet") != null);
        find(styles, "Sweet").performClick();
        find(styles, "Sexy").performClick();
        find(styles, "Sporty").performClick();
        click(styles, R.id.edit_comfirm);
        idleUntil(styles::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(styles).getResultCode());
        // The saved stid array is compared as a set, so its order doesn't matter; the user bean
        // must hold the same two styles.
        JSONArray stid = s.store.users.get("13800000061").getJSONArray("stid");
        HashSet<String> saved = new HashSet<String>();
        for (int i = 0; i < stid.length(); i++) {
            saved.add(stid.getString(i));
        }
        assertEquals(new HashSet<String>(Arrays.asList("B", "C")), saved);
        assertEquals(2, app().getUserBean().getStid().length);
    }

    @Test
    public void oneStyleIsNeeded() throws Exception {
        StubServer s = server();
        // One tap from A leaves a selection the picker refuses with the style hint.
        InfoItemActivity styles = open(s, "A");
        idleUntil(() -> find(styles.getWindow().getDecorView(), "Sexy") != null);
        find(styles, "Sexy").performClick();
        click(styles, R.id.edit_comfirm);
        assertEquals(text(R.string.model_info_style_hint), toast());
        assertFalse(styles.isFinishing());
        // Nothing reached the server: the record has no stid or a null one.
        assertTrue(s.store.users.get("13800000061").isNull("stid") || !s.store.users.get("13800000061").has("stid"));
    }

    @Test
    public void expiredLoginOpensLogin() throws Exception {
        StubServer s = server();
        InfoItemActivity styles = open(s, "A");
        idleUntil(() -> find(styles.getWindow().getDecorView(), "Sweet") != null);
        // Tokens are cleared after the labels load, so the save is answered as an expired login:
        // user bean dropped, login started, picker left open.
        s.store.tokens.clear();
        click(styles, R.id.edit_comfirm);
        idleUntil(() -> app().getUserBean() == null);
        assertEquals(LoginActivity.class.getName(), shadowOf(styles).getNextStartedActivity().getComponent().getClassName());
        assertFalse(styles.isFinishing());
    }
}
