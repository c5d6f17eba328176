/*
 * Tests ModelInfoActivity, a model's profile opened with the user id as the intent's action, as
 * seen by a company, by the model itself and by a guest. Fixtures go into the StubServer's store,
 * and each flow is driven by clicks, by activities started for a result and by results forwarded
 * back through receiveResult. Afterwards the tests check the server's stored state or the local
 * user bean. The ButtonType extra together with "wid" and "publisher_uid" selects the invite,
 * sign-up or drop actions, and the last tests cover a guest, an expired token, an unknown id and a
 * server that never answers.
 */
package com.peltalor.modelbean.models;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.models.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ConversationActivity;
import com.peltalor.modelbean.activity.EditActivity;
import com.peltalor.modelbean.activity.InfoItemActivity;
import com.peltalor.modelbean.activity.RecordVideoActivity;
import com.peltalor.modelbean.activity.SkillSelectActivity;
import com.peltalor.modelbean.activity.ImagesActivity;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.activity.PhotoManagerActivity;
import com.peltalor.modelbean.activity.WorkSelectActivity;
import com.peltalor.modelbean.server.StubServer;
import com.peltalor.modelbean.util.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ModelInfoTest {

    /** A company views a model: blurred background, measurements, skills, video, album (opens the viewer); collects. */
    @Test
    public void companyCollectsModel() throws Exception {
        // The model fixture gets one certified skill and a video URL inside modelInfo, so the
        // stills grid and video button have content.
        StubServer s = server();
        model(s, "m1", "Anna", 4).put("certSkills", new org.json.JSONArray().put(new JSONObject().put("code", "A1")
                .put("label", "2").put("value", 80))).getJSONObject("modelInfo").put("video", new org.json.JSONArray().put(s.url("files/v.mp4")));
        loginAs("c1", "Acme", true);
        // the stand-in serves the background at the screen-wide thumbnail URL the app asks for
        String bg = AppUtils.buildThumbWidthUrl(s.url("files/bg.jpg"), app().getScreenWidth());
        s.store.files.put(bg.substring(s.url("files/").length()), Files.readAllBytes(new File(photo(s, "bg.jpg")).toPath()));
        ModelInfoActivity info = start(ModelInfoActivity.class, new Intent("m1"));
        waitFor(() -> !shown(info, R.id.loading));
        assertEquals("Anna", text(info, R.id.model_info_name));
        ImageView background = (ImageView) info.findViewById(R.id.model_fuzzy_view);
        // Both the background and the image drawable must be set before the blurred header counts
        // as loaded.
        waitFor(() -> background.getBackground() != null && background.getDrawable() != null);
        assertEquals("172CM", text(info, R.id.model_info_height));
        assertEquals("84-60-90", text(info, R.id.model_info_bwh));
        // One still entry, from the single certified skill.
        assertEquals(1, ((GridView) info.findViewById(R.id.model_still_content)).getAdapter().getCount());
        click(info, R.id.model_video_btn);
        // The video button starts an activity whose data is the video URL.
        assertEquals(s.url("files/v.mp4"), shadowOf(info).getNextStartedActivity().getDataString());
        assertEquals("0", text(info, R.id.model_collection_count));
        RecyclerView strip = (RecyclerView) info.findViewById(R.id.model_picture);
        waitFor(() -> strip.getChildCount() == 1);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(0).performClick();
        Intent photos = shadowOf(info).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(s.url("files/p1.jpg"), photos.getStringArrayExtra("photo")[0]);

        // Collecting moves the count from 0 to 1, shows a toast, stores the id in the company's
        // "coll" on the server and adds it to the local bean.
        click(info, R.id.model_collection);
        waitFor(() -> info.findViewById(R.id.model_collection).isSelected());
        assertEquals("1", text(info, R.id.model_collection_count));
        assertEquals("Added to your collection", toast());
        assertEquals("m1", s.store.users.get("c1").getJSONArray("coll").getString(0));
        assertTrue(app().getUserBean().getColl().contains("m1"));
    }

    /** A company invites the model to a work it picks from its works; the invitation is stored. */
    @Test
    public void companyInvitesModelToPickedWork() throws Exception {
        // Invite flow: the button starts a work picker with request code 9, and the picker's
        // result is forwarded back to the profile.
        StubServer s = server();
        model(s, "m1", "Anna", 4);
        loginAs("c1", "Acme", true);
        work(s, "w1", "c1", "Beach shoot");
        ModelInfoActivity info = start(ModelInfoActivity.class, new Intent("m1"));
        waitFor(() -> shown(info, R.id.model_info_button_content));
        assertEquals(text(R.string.btn_invite), text(info, R.id.model_info_button));
        click(info, R.id.model_info_button);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(9, pick.requestCode);

        // The picker is started from the same intent the profile sent, so it lists the company's
        // one work.
        WorkSelectActivity select = start(WorkSelectActivity.class, pick.intent);
        waitFor(() -> rows(select, R.id.list_view) == 1);
        ListView works = (ListView) select.findViewById(R.id.list_view);
        works.performItemClick(null, works.getHeaderViewsCount(), 0);
        // Whatever result the picker set is handed to the profile unchanged.
        shadowOf(info).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitFor(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // The invitation is stored on the work as a model entry with the model's uid and status
        // INVITE.
        JSONObject invited = s.store.works.get("w1").getJSONArray("models").getJSONObject(0);
        assertEquals("m1", invited.getString("uid"));
        assertEquals("INVITE", invited.getString("invStatus"));
    }

    /** Opened from a work's applicants (SIGN), the company signs the model up for that work. */
    @Test
    public void companySignsApplicant() throws Exception {
        // The model has applied (APPLY); opened with SIGN for that work, the main button accepts
        // the model, and a second button and the chat button are shown too.
        StubServer s = server();
        model(s, "m1", "Anna", 4);
        loginAs("c1", "Acme", true);
        work(s, "w1", "c1", "Beach shoot").getJSONArray("models")
                .put(new JSONObject().put("uid", "m1").put("invStatus", "APPLY"));
        ModelInfoActivity info = start(ModelInfoActivity.class, new Intent("m1")
                .putExtra("type", ModelInfoActivity.ButtonType.SIGN).putExtra("wid", "w1").putExtra("publisher_uid", "c1"));
        waitFor(() -> shown(info, R.id.model_info_button2));
        assertEquals(text(R.string.btn_suitable), text(info, R.id.model_info_button));
        assertTrue(shown(info, R.id.model_info_chat));
        click(info, R.id.model_info_button);
        waitFor(info::isFinishing);
        // Acceptance is stored by changing the entry's status to ACCEPT.
        assertEquals("ACCEPT", s.store.works.get("w1").getJSONArray("models").getJSONObject(0).getString("invStatus"));
    }

    /** A signed model who was not chosen (FAIL) is dropped with the reason picked in the dialog. */
    @Test
    public void companyDropsSignedModelWithReason() throws Exception {
        // The model was accepted (ACCEPT); FAIL mode's button opens a panel of reasons, and
        // picking one stores FAIL_ACCEPT with the reason's text under "csrn".
        StubServer s = server();
        model(s, "m1", "Anna", 4);
        loginAs("c1", "Acme", true);
        work(s, "w1", "c1", "Beach shoot").getJSONArray("models")
                .put(new JSONObject().put("uid", "m1").put("invStatus", "ACCEPT"));
        ModelInfoActivity info = start(ModelInfoActivity.class, new Intent("m1")
                .putExtra("type", ModelInfoActivity.ButtonType.FAIL).putExtra("wid", "w1").putExtra("publisher_uid", "c1"));
        waitFor(() -> shown(info, R.id.model_info_button_content));
        assertEquals(text(R.string.btn_work_model_delete), text(info, R.id.model_info_button));
        click(info, R.id.model_info_button);
        assertTrue(shown(info, R.id.model_work_fail_content));
        click(info, R.id.model_work_fail_time);
        waitFor(info::isFinishing);
        JSONObject dropped = s.store.works.get("w1").getJSONArray("models").getJSONObject(0);
        assertEquals("FAIL_ACCEPT", dropped.getString("invStatus"));
        assertEquals(text(R.string.model_work_fail_time), dropped.getString("csrn"));
    }

    /** From a signed-up model the company opens a private chat. */
    @Test
    public void companyChatsWithModel() throws Exception {
        // Work w1 is never stored here, yet the chat button still appears in FAIL mode.
        StubServer s = server();
        model(s, "m1", "Anna", 4);
        loginAs("c1", "Acme", true);
        ModelInfoActivity info = start(ModelInfoActivity.class, new Intent("m1")
                .putExtra("type", ModelInfoActivity.ButtonType.FAIL).putExtra("wid", "w1").putExtra("publisher_uid", "c1"));
        waitFor(() -> shown(info, R.id.model_info_chat));
        click(info, R.id.model_info_chat);
        Intent chat = shadowOf(info).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The conversation is started with action "private", the model's id and name as extras.
        assertEquals("private", chat.getAction());
        assertEquals("m1", chat.getStringExtra("id"));
        assertEquals("Anna", chat.getStringExtra("title"));
    }

    /** Own profile: each edit entry opens its editor; photos added in the editor show in the profile's album. */
    @Test
    public void ownProfileOpensEditorsAndShowsNewAlbum() throws Exception {
        // On its own profile the model sees edit entries and no collect button.
        StubServer s = server();
        loginAs("m2", "Bea", false);
        ModelInfoActivity info = start(ModelInfoActivity.class, new Intent("m2"));
        waitFor(() -> shown(info, R.id.model_basic_edit));
        assertFalse(shown(info, R.id.model_collection));
        // Each row holds the entry's view id, the editor class, the request code and the expected
        // "type" extra, null where none is expected.
        Object[][] entries = {{R.id.model_info_edit, EditActivity.class, 3, EditActivity.EditType.INFO},
                {R.id.model_basic_edit, EditActivity.class, 2, EditActivity.EditType.BASIC},
                {R.id.model_experience, EditActivity.class, 1, EditActivity.EditType.EXPERIENCE},
                {R.id.model_style_edit, InfoItemActivity.class, 4, R.string.model_info_style},
                {R.id.model_still_edit, SkillSelectActivity.class, 5, 0}, {R.id.model_video_edit, RecordVideoActivity.class, 8, null}};
        for (Object[] entry : entries) {
            click(info, (Integer) entry[0]);
            ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
            assertEquals(((Class<?>) entry[1]).getName(), edit.intent.getComponent().getClassName());
            assertEquals(entry[2], edit.requestCode);
            assertEquals(entry[3], edit.intent.getExtras().get("type"));
        }

        // The album editor uses request code 6 and is started from the intent the profile sent.
        click(info, R.id.model_picture_edit);
        ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(6, edit.requestCode);
        PhotoManagerActivity manager = start(PhotoManagerActivity.class, edit.intent);
        waitFor(() -> ((GridView) manager.findViewById(R.id.photo_grid)).getChildCount() == 1);
        ((ViewGroup) ((GridView) manager.findViewById(R.id.photo_grid)).getChildAt(0)).getChildAt(0).performClick();
        // The dialog's album option starts an image picker, answered here with a one-photo array.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(manager).getNextStartedActivityForResult();
        shadowOf(manager).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("photo", new String[]{photo(s, "a.jpg")}));
        // The editor answers OK once the photo is handled; the profile then gets OK with no data
        // and shows the new photo in its strip.
        waitFor(() -> shadowOf(manager).getResultCode() == Activity.RESULT_OK);
        shadowOf(info).receiveResult(edit.intent, Activity.RESULT_OK, null);
        RecyclerView strip = (RecyclerView) info.findViewById(R.id.model_picture);
        waitFor(() -> strip.getChildCount() == 1);
        assertTrue(shown(info, R.id.model_picture));
    }

    /** An album emptied in the editor and then filled again shows its photos again. */
    @Test
    public void albumEmptiedThenFilledShowsAgain() throws Exception {
        StubServer s = server();
        // loginAs returns the stored user, whose album is given one photo before the profile
        // opens.
        loginAs("m2", "Bea", false).getJSONObject("modelInfo").put("photo", new org.json.JSONArray().put(s.url("files/p1.jpg")));
        ModelInfoActivity info = start(ModelInfoActivity.class, new Intent("m2"));
        waitFor(() -> shown(info, R.id.model_picture_edit));
        RecyclerView strip = (RecyclerView) info.findViewById(R.id.model_picture);
        waitFor(() -> strip.getChildCount() == 1);
        click(info, R.id.model_picture_edit);
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        // The bean is changed before each result is delivered; the profile reads the album from
        // the bean when the result arrives.
        app().getUserBean().setPhoto(new String[0]);
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, null);
        // An empty album hides the strip.
        assertFalse(shown(info, R.id.model_picture));
        // Refilling the bean and sending another result makes the strip show again.
        app().getUserBean().setPhoto(new String[] {s.url("files/p2.jpg")});
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, null);
        waitFor(() -> strip.getChildCount() == 1);
    }

    @Test
    public void guestCollectAsksForLogin() throws Exception {
        // With no one logged in, collecting starts LoginActivity for a result with request code
        // 10.
        StubServer s = server();
        model(s, "m1", "Anna", 4);
        ModelInfoActivity info = start(ModelInfoActivity.class, new Intent("m1"));
        waitFor(() -> shown(info, R.id.model_collection));
        click(info, R.id.model_collection);
        ShadowActivity.IntentForResult login = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(10, login.requestCode);
    }

    @Test
    public void expiredLoginOnCollectOpensLogin() throws Exception {
        // Clearing the server's tokens makes the next request fail as expired: LoginActivity
        // starts, the local user bean is cleared and the collect button stays unselected.
        StubServer s = server();
        model(s, "m1", "Anna", 4);
        loginAs("c1", "Acme", true);
        ModelInfoActivity info = start(ModelInfoActivity.class, new Intent("m1"));
        waitFor(() -> shown(info, R.id.model_collection));
        s.store.tokens.clear();
        click(info, R.id.model_collection);
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertNull(app().getUserBean());
        assertFalse(info.findViewById(R.id.model_collection).isSelected());
    }

    @Test
    public void unknownModelShowsMessage() {
        server();
        // An unknown id shows the server's message as a toast, and the name view is absent from
        // the layout.
        ModelInfoActivity info = start(ModelInfoActivity.class, new Intent("nobody"));
        waitFor(() -> !shown(info, R.id.loading));
        assertEquals("No such user", toast());
        assertNull(info.findViewById(R.id.model_info_name));
    }

    @Test
    public void noAnswerShowsTimeout() throws Exception {
        // noAnswer makes the server not respond, which shows the timeout text as a toast once
        // loading ends.
        StubServer s = server();
        model(s, "m1", "Anna", 4);
        noAnswer(s);
        ModelInfoActivity info = start(ModelInfoActivity.class, new Intent("m1"));
        waitFor(() -> !shown(info, R.id.loading));
        assertEquals(text(R.string.connect_timeout), toast());
    }
}
