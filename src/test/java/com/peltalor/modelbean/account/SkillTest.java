/*
 * Checks the skill picker in its three modes and the certification screen. SkillSelectActivity
 * reads an int type extra: 1 returns one tapped skill at once, 2 collects taps until confirm, and
 * 0 shows the user's own skills with their certification state; skillConfig seeds the skill list
 * the rows are built from. AuthSkillActivity needs an intro and a picked photo before it sends a
 * request, and the tests read the server's skillRequests to see whether one was stored. Rows and
 * photo slots fill in asynchronously, so the tests wait on child counts before touching them.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.AuthSkillActivity;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.activity.SkillSelectActivity;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SkillTest {

    /**
     * Waits until the list has laid out more than index children and returns that one; getChildAt
     * counts laid-out children, so index has to be on screen.
     */
    private static View row(Activity a, int index) {
        ListView list = (ListView) a.findViewById(R.id.list_view);
        idleUntil(() -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    /** Type 1 (publishing a work): one tap returns the skill's code, label and price. */
    @Test
    public void pickOne() throws Exception {
        // In type 1 the first tap finishes the picker and the result intent carries the tapped
        // skill's code, label and price.
        skillConfig(server());
        SkillSelectActivity pick = start(SkillSelectActivity.class, new Intent().putExtra("type", 1));
        // Row 0 is the Professional group; its second item is the A2 skill that the result fields
        // below describe.
        assertEquals("Professional", ((TextView) row(pick, 0).findViewById(R.id.still_title)).getText().toString());
        row(pick, 0).findViewById(R.id.still_item_2).performClick();
        assertTrue(pick.isFinishing());
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("A2", result.getStringExtra("code"));
        assertEquals("Film", result.getStringExtra("label"));
        assertEquals("200", result.getStringExtra("price"));
    }

    /** Type 2 (list filters): several taps, confirm returns the chosen codes. */
    @Test
    public void pickSeveral() throws Exception {
        skillConfig(server());
        SkillSelectActivity pick = start(SkillSelectActivity.class, new Intent().putExtra("type", 2));
        // Multi-select shows the confirm button, since taps alone never finish it.
        assertEquals(View.VISIBLE, pick.findViewById(R.id.edit_comfirm).getVisibility());
        // Item 3 of row 0 is tapped twice, which must toggle it off again, so the result is A1
        // from row 0 and B1 from row 1, returned as a serializable set under select.
        row(pick, 0).findViewById(R.id.still_item_1).performClick();
        row(pick, 0).findViewById(R.id.still_item_3).performClick();
        row(pick, 0).findViewById(R.id.still_item_3).performClick();
        row(pick, 1).findViewById(R.id.still_item_1).performClick();
        click(pick, R.id.edit_comfirm);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(new HashSet<String>(Arrays.asList("A1", "B1")),
                shadowOf(pick).getResultIntent().getSerializableExtra("select"));
    }

    /**
     * Type 0 (own skills): states shown; a certified skill only tells so; an uncertified one opens
     * the certification screen, whose photo upload and request put it under review.
     */
    @Test
    public void certifySkill() throws Exception {
        StubServer s = server();
        skillConfig(s);
        loginAs("13800000051", "Lily", false);
        // Type 0 takes the certified skills (certSkills) and those under review (ckSks) as sets;
        // here A1 is certified and nothing is pending, so A3, Host, shows as not certified.
        SkillSelectActivity pick = start(SkillSelectActivity.class, new Intent().putExtra("type", 0)
                .putExtra("certSkills", new HashSet<String>(Arrays.asList("A1"))).putExtra("ckSks", new HashSet<String>()));
        TextView host = (TextView) row(pick, 0).findViewById(R.id.still_label_3);
        // The label is the skill_no_auth format filled with the skill name, so for A3 it reads
        // with Host.
        assertEquals(String.format(text(R.string.skill_no_auth), "Host"), host.getText().toString());
        // Tapping a certified skill only toasts the already-certified hint and opens nothing.
        row(pick, 0).findViewById(R.id.still_item_1).performClick();
        assertEquals(text(R.string.skill_has_auth_hint), toast());

        row(pick, 0).findViewById(R.id.still_item_3).performClick();
        // peekNextStartedActivity leaves the intent recorded so next() can still start
        // AuthSkillActivity; the peeked copy is kept to hand the result back to the picker later.
        Intent asked = shadowOf(pick).peekNextStartedActivity();
        AuthSkillActivity auth = next(pick, AuthSkillActivity.class);
        // The skill code travels as the intent action.
        assertEquals("A3", auth.getIntent().getAction());
        type(auth, R.id.auth2_interduce, "Hosted ten shows");
        // The first child of the photo row is the add slot; tapping its first view starts the
        // photo pick, which pickPhoto answers with the named file.
        LinearLayout photos = (LinearLayout) auth.findViewById(R.id.auth2_photo_content);
        ((ViewGroup) photos.getChildAt(0)).getChildAt(0).performClick();
        pickPhoto(auth, "show.jpg");
        // The pick is in place once the photo row has two children.
        idleUntil(() -> photos.getChildCount() == 2);
        click(auth, R.id.edit_comfirm);
        idleUntil(auth::isFinishing);

        // The request's photo is the server URL of the uploaded file; the test doesn't know the
        // upload's name, so it takes the one stored file other than skill.png.
        JSONObject request = s.store.skillRequests.get(0);
        assertEquals("A3", request.getString("code"));
        assertEquals("Hosted ten shows", request.getString("memo"));
        assertEquals(s.url("files/" + s.store.files.keySet().stream().filter(k -> !k.equals("skill.png"))
                .findFirst().get()), request.getJSONArray("photo").getString(0));
        // A sent request also adds A3 to the logged-in user's under-review set.
        assertTrue(app().getUserBean().getCkSks().contains("A3"));

        // Robolectric does not pass results between activities, so the certification result is
        // delivered by hand with the peeked intent; the row must then switch to the skill_ing_auth
        // label.
        shadowOf(pick).receiveResult(asked, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        idleUntil(() -> String.format(text(R.string.skill_ing_auth), "Host")
                .equals(((TextView) row(pick, 0).findViewById(R.id.still_label_3)).getText().toString()));
        // Leaving by the back button still sets RESULT_OK with the select extra.
        click(pick, R.id.edit_back);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertTrue(shadowOf(pick).getResultIntent().hasExtra("select"));
    }

    /** A skill under review (as my/addSkill leaves it) is certified at the model's next login: her profile lists it. */
    @Test
    public void reviewedSkillIsCertifiedAtTheNextLogin() throws Exception {
        skillConfig(server());
        // The user exists on the server but is logged out, with A1 already listed as under review.
        loggedOutUser("13800000055").put("ckSks", new JSONArray().put("A1"));
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Only the password is typed before confirming; the login has to finish for the check
        // below.
        type(login, R.id.login_pwd, "secret");
        click(login, R.id.login_comfirm);
        idleUntil(login::isFinishing);
        // ModelInfoActivity takes the user id as its action; its skill grid must end with one
        // entry, A1, now certified.
        ModelInfoActivity info = start(ModelInfoActivity.class, new Intent("13800000055"));
        waitFor(() -> ((GridView) info.findViewById(R.id.model_still_content)).getAdapter().getCount() == 1);
    }

    @Test
    public void certificationNeedsIntroAndPhoto() throws Exception {
        StubServer s = server();
        loginAs("13800000052", "Lily", false);
        AuthSkillActivity auth = start(AuthSkillActivity.class, new Intent("A1"));
        // An empty intro is refused with the intro prompt, then an intro without a photo with the
        // photo prompt; nothing is sent in either case.
        click(auth, R.id.edit_comfirm);
        assertEquals(text(R.string.auth2_interduce), toast());
        type(auth, R.id.auth2_interduce, "Print work");
        click(auth, R.id.edit_comfirm);
        assertEquals(text(R.string.auth2_photo_tip), toast());
        assertTrue(s.store.skillRequests.isEmpty());
    }

    @Test
    public void certificationWithoutAnswerStays() throws Exception {
        StubServer s = server();
        loginAs("13800000054", "Lily", false);
        // Opened directly with the skill code as action, skipping the picker.
        AuthSkillActivity auth = start(AuthSkillActivity.class, new Intent("A1"));
        type(auth, R.id.auth2_interduce, "Print work");
        LinearLayout photos = (LinearLayout) auth.findViewById(R.id.auth2_photo_content);
        ((ViewGroup) photos.getChildAt(0)).getChildAt(0).performClick();
        pickPhoto(auth, "print.jpg");
        idleUntil(() -> photos.getChildCount() == 2);
        // The server stops answering only after the photo is picked, so it is the confirm that
        // gets no answer.
        noAnswer(server());
        click(auth, R.id.edit_comfirm);
        // The timeout toast shows, the screen stays open and no request is stored.
        idleUntil(() -> text(R.string.connect_timeout).equals(toast()));
        assertFalse(auth.isFinishing());
        assertTrue(s.store.skillRequests.isEmpty());
    }

    /** Removing one of four photos leaves three and a single add slot. */
    @Test
    public void removePhoto() throws Exception {
        server();
        loginAs("13800000053", "Lily", false);
        AuthSkillActivity auth = start(AuthSkillActivity.class, new Intent("A1"));
        LinearLayout photos = (LinearLayout) auth.findViewById(R.id.auth2_photo_content);
        // Each round taps the last child, the current add slot, picks a file and waits until the
        // child that was last before the pick is no longer clickable, so it now holds a photo.
        for (int i = 0; i < 4; i++) {
            int before = photos.getChildCount();
            ((ViewGroup) photos.getChildAt(photos.getChildCount() - 1)).getChildAt(0).performClick();
            pickPhoto(auth, "p" + i + ".jpg");
            idleUntil(() -> !((ViewGroup) photos.getChildAt(before - 1)).getChildAt(0).isClickable());
        }
        // After four picks the row still has four children.
        assertEquals(4, photos.getChildCount());
        ((ViewGroup) photos.getChildAt(0)).getChildAt(1).performClick();
        // The first remove tap leaves the count at four; only the second drops it to three.
        assertEquals(4, photos.getChildCount());
        ((ViewGroup) photos.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(3, photos.getChildCount());
        // Clickable first views mark add slots; exactly one must remain.
        int addSlots = 0;
        for (int i = 0; i < photos.getChildCount(); i++) {
            if (((ViewGroup) photos.getChildAt(i)).getChildAt(0).isClickable()) {
                addSlots++;
            }
        }
        assertEquals(1, addSlots);
        assertFalse(auth.isFinishing());
    }
}
