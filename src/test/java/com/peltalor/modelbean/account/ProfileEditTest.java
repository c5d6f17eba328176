/*
 * Opens EditActivity once for each EditType, with the extras its real callers pass, and drives the
 * form through rows, wheels and photo pickers. Photo rows go through Screens.pickPhoto and
 * Screens.uploaded, which wait for the StubServer upload key before saving. After a save, each
 * test checks both the server's stored user JSON and the app's in-memory UserBean. Two cases cover
 * the edges: a screen rebuilt while the album is open, and a save whose request gets no answer.
 * CSRN sends nothing and only returns text to its caller.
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

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.EditActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.component.TipDialog;
import com.peltalor.modelbean.component.wheel.WheelView;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** EditActivity in each profile type, started with the extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /**
     * Every edit intent has the action "edit", the EditType under "type" and the user's id under
     * "id"; each test then adds the per-type extras its caller would add.
     */
    private static Intent edit(EditActivity.EditType type, UserBean user) {
        return new Intent("edit").putExtra("type", type).putExtra("id", user.getId());
    }

    /** INFO (as ModelInfoActivity opens it): name, gender by wheel, cropped head and background photo uploads. */
    @Test
    public void info() throws Exception {
        StubServer s = server();
        // The third argument of loginAs is false for model accounts here; only company() passes
        // true, for the merchant.
        loginAs("13800000041", "Lily", false);
        UserBean user = app().getUserBean();
        EditActivity e = start(EditActivity.class, edit(EditActivity.EditType.INFO, user).putExtra("head", user.getHead())
                .putExtra("name", user.getName()).putExtra("gender", user.getGender()).putExtra("bg", user.getBg()));
        // find locates the field by the text it shows, so this also proves the "name" extra
        // prefilled it.
        find(e, "Lily").setText("Lucy");
        tapRow(e, text(R.string.work_publish_sex));
        ((WheelView) e.findViewById(R.id.item_pick)).selectItem(1);
        click(e, R.id.time_pick_comfirm);
        tapRow(e, text(R.string.edit_info_head));
        pickPhoto(e, "head.jpg");
        // uploaded waits until the row's second child carries a tag under R.id.images_view and
        // returns it. The file is then reachable at the server URL files/<key>.
        String head = uploaded(e, text(R.string.edit_info_head));
        tapRow(e, text(R.string.edit_info_bg));
        pickPhoto(e, "bg.jpg");
        String key = uploaded(e, text(R.string.edit_info_bg));
        click(e, R.id.edit_comfirm);
        idleUntil(e::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        JSONObject stored = s.store.users.get("13800000041");
        assertEquals("Lucy", stored.getString("name"));
        assertEquals("MALE", stored.getString("gender"));
        // The background URL is stored inside modelInfo, while the head URL sits at the top level
        // of the user object.
        assertEquals(s.url("files/" + key), stored.getJSONObject("modelInfo").getString("bg"));
        assertEquals(s.url("files/" + head), stored.getString("head"));
        // The saved values must reach the app's current UserBean as well as the server.
        assertEquals("Lucy", app().getUserBean().getName());
        assertEquals(s.url("files/" + key), app().getUserBean().getBg());
    }

    /** Rebuilt while the album is open, the screen still uploads the picked photo to the row tapped. */
    @Test
    public void photoPickedAfterTheScreenIsRebuiltIsUploaded() throws Exception {
        server();
        loginAs("13800000041", "Lily", false);
        // The controller is kept so the activity can be recreated, the way a configuration change
        // would rebuild it.
        ActivityController<EditActivity> c = Robolectric.buildActivity(EditActivity.class,
                edit(EditActivity.EditType.INFO, app().getUserBean())).setup();
        tapRow(c.get(), text(R.string.edit_info_bg));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album).performClick();
        // Taking the album request removes it from the queue; its intent is needed to address the
        // result to the rebuilt screen.
        Intent album = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // recreate() destroys the screen and builds a new instance, so the row that was tapped
        // must survive through saved state.
        EditActivity e = c.recreate().get();
        // The album's answer is built the way pickPhoto builds it, but is delivered to the new
        // instance instead of the old one.
        shadowOf(e).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("photo", photo("bg.jpg")));
        assertNotNull(uploaded(e, text(R.string.edit_info_bg)));
    }

    /** BASIC (as ModelInfoActivity opens it): measurements typed, saved as numbers. */
    @Test
    public void basic() throws Exception {
        StubServer s = server();
        loginAs("13800000042", "Lily", false);
        UserBean user = app().getUserBean();
        EditActivity e = start(EditActivity.class, edit(EditActivity.EditType.BASIC, user)
                .putExtra("height", user.getHeight()).putExtra("weight", user.getWeight())
                .putExtra("shoes", user.getShoes()).putExtra("bust", user.getBust())
                .putExtra("waist", user.getWaist()).putExtra("hips", user.getHips())
                .putExtra("cup", user.getCup()).putExtra("showCUP", true));
        // The seeded user shows height 170 and, as the assertions show, a waist of 60; find picks
        // these fields by their values.
        find(e, "170").setText("175");
        find(e, "60").setText("58");
        click(e, R.id.edit_comfirm);
        idleUntil(e::isFinishing);
        JSONObject info = s.store.users.get("13800000042").getJSONObject("modelInfo");
        assertEquals(175, info.getInt("height"));
        assertEquals(58, info.getInt("waist"));
        // The cup was not touched and keeps the seeded "B"; showCUP true is the extra that puts
        // the cup row on screen.
        assertEquals("B", info.getString("cup"));
        assertEquals(175, app().getUserBean().getHeight());
    }

    /** EXPERIENCE: blank text is refused, text is saved. */
    @Test
    public void experience() throws Exception {
        StubServer s = server();
        loginAs("13800000043", "Lily", false);
        EditActivity e = start(EditActivity.class, edit(EditActivity.EditType.EXPERIENCE, app().getUserBean()));
        android.widget.TextView input = find(e, text(R.string.edit_experience_hint));
        // Text of only spaces counts as blank. The refusal toast is checked without idling, so the
        // check runs before any request.
        input.setText("   ");
        click(e, R.id.edit_comfirm);
        assertEquals(text(R.string.edit_experience_hin2), toast());
        input.setText("Three years of catwalk");
        click(e, R.id.edit_comfirm);
        idleUntil(e::isFinishing);
        assertEquals("Three years of catwalk",
                s.store.users.get("13800000043").getJSONObject("modelInfo").getString("experience"));
        assertEquals("Three years of catwalk", app().getUserBean().getExperience());
    }

    /** COMPLETE (as WorkDetailActivity opens it before applying): info and body in one save. */
    @Test
    public void complete() throws Exception {
        StubServer s = server();
        loginAs("13800000044", "Lily", false);
        UserBean user = app().getUserBean();
        EditActivity e = start(EditActivity.class, edit(EditActivity.EditType.COMPLETE, user)
                .putExtra("head", user.getHead()).putExtra("name", user.getName()).putExtra("gender", user.getGender())
                .putExtra("bg", user.getBg()).putExtra("height", user.getHeight()).putExtra("weight", user.getWeight())
                .putExtra("shoes", user.getShoes()).putExtra("bust", user.getBust()).putExtra("waist", user.getWaist())
                .putExtra("hips", user.getHips()).putExtra("cup", user.getCup()).putExtra("showCUP", true));
        find(e, "Lily").setText("Lina");
        // "37" is the seeded shoe size; the unchanged height of 170 in the result shows untouched
        // fields are saved too.
        find(e, "37").setText("38");
        click(e, R.id.edit_comfirm);
        idleUntil(e::isFinishing);
        JSONObject stored = s.store.users.get("13800000044");
        assertEquals("Lina", stored.getString("name"));
        assertEquals(38, stored.getJSONObject("modelInfo").getInt("shoes"));
        assertEquals(170, stored.getJSONObject("modelInfo").getInt("height"));
    }

    /** COMPLETE from a work's apply prompt: with the background photo added the profile is complete and the model applies. */
    @Test
    public void completedProfileApplies() throws Exception {
        StubServer s = server();
        loginAs("13800000048", "Lily", false);
        // Seeds work w48 in status "RC" with one model requirement and an empty models list, so
        // the apply button has something to apply to.
        s.store.works.put("w48", new JSONObject().put("id", "w48").put("cid", "c48").put("title", "Print").put("workType", "A1")
                .put("workTime", new JSONArray().put("2030-01-02T00:00:00")).put("workStatus", "RC").put("models", new JSONArray())
                .put("modelReq", new JSONArray().put(new JSONObject().put("pplCount", 1).put("price", 300).put("quantity", 1).put("priceUnit", "DAY"))));
        // WorkDetailActivity takes the work id as the intent's action.
        WorkDetailActivity d = start(WorkDetailActivity.class, new Intent(app(), WorkDetailActivity.class).setAction("w48"));
        // The loading view leaves the layout once the work has been fetched, so the buttons are
        // live after this wait.
        idleUntil(() -> d.findViewById(R.id.loading) == null);
        // The first tap on apply does not apply: it shows a tip dialog whose confirm opens
        // EditActivity, because the seeded profile has no background photo yet.
        click(d, R.id.work_detail_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_comfirm).performClick();
        EditActivity e = next(d, EditActivity.class);
        tapRow(e, text(R.string.edit_info_bg));
        pickPhoto(e, "bg.jpg");
        uploaded(e, text(R.string.edit_info_bg));
        click(e, R.id.edit_comfirm);
        idleUntil(e::isFinishing);
        // With the profile completed, the same button now sends the application, and the server
        // marks the first model entry "APPLY".
        click(d, R.id.work_detail_btn);
        idleUntil(() -> "You applied".equals(toast()));
        assertEquals("APPLY", s.store.works.get("w48").getJSONArray("models").getJSONObject(0).getString("invStatus"));
    }

    /** AUTH, opened from the identity prompt: two identity photos uploaded, my/auth, cert 2. */
    @Test
    public void auth() throws Exception {
        StubServer s = server();
        loginAs("13800000045", "Lily", false);
        // This CONTACT screen only hosts a TipDialog of kind 1; its confirm button is what opens
        // the AUTH screen.
        EditActivity host = start(EditActivity.class, new Intent().putExtra("type", EditActivity.EditType.CONTACT));
        TipDialog tip = new TipDialog(host, 1);
        tip.show();
        tip.findViewById(R.id.tip_comfirm).performClick();
        EditActivity e = next(host, EditActivity.class);
        tapRow(e, text(R.string.edit_info_auth));
        pickPhoto(e, "front.jpg");
        String front = uploaded(e, text(R.string.edit_info_auth));
        tapRow(e, text(R.string.edit_info_auth2));
        pickPhoto(e, "back.jpg");
        String back = uploaded(e, text(R.string.edit_info_auth2));
        click(e, R.id.edit_comfirm);
        idleUntil(e::isFinishing);
        assertEquals("Your identity papers are sent for review", toast());

        JSONObject stored = s.store.users.get("13800000045");
        // cert 2 marks papers sent for review; the server, the app's UserBean and the "user"
        // preference must all agree on it.
        assertEquals(2, stored.getInt("cert"));
        assertEquals(s.url("files/" + front), stored.getString("fidp"));
        assertEquals(s.url("files/" + back), stored.getString("bidp"));
        assertEquals(2, app().getUserBean().getCert());
        // Checking the JSON text proves the stored user preference was rewritten, not only the
        // in-memory bean.
        assertTrue(prefs().getString("user", "").contains("\"cert\":2"));
    }

    /** COMPANY (as MyselfFragment opens it for a merchant): name and cropped head photo. */
    @Test
    public void company() throws Exception {
        StubServer s = server();
        // true makes this account a merchant, whose save must not create a modelInfo object, as
        // the last assertion checks.
        loginAs("13800000046", "Shop", true);
        UserBean user = app().getUserBean();
        EditActivity e = start(EditActivity.class, edit(EditActivity.EditType.COMPANY, user)
                .putExtra("name", user.getName()).putExtra("head", user.getHead()));
        find(e, "Shop").setText("Studio");
        tapRow(e, text(R.string.edit_info_head));
        pickPhoto(e, "logo.jpg");
        String key = uploaded(e, text(R.string.edit_info_head));
        click(e, R.id.edit_comfirm);
        idleUntil(e::isFinishing);
        JSONObject stored = s.store.users.get("13800000046");
        assertEquals("Studio", stored.getString("name"));
        assertEquals(s.url("files/" + key), stored.getString("head"));
        assertFalse(stored.has("modelInfo"));
    }

    /** CSRN: a free-text reason goes back to the caller, nothing is sent. */
    @Test
    public void otherReason() throws Exception {
        server();
        EditActivity e = start(EditActivity.class, new Intent("edit").putExtra("type", EditActivity.EditType.CSRN));
        // With no login and an empty field, the hint toast shows at once and the screen stays.
        click(e, R.id.edit_comfirm);
        assertEquals(text(R.string.model_work_fail_other_hint), toast());
        // The padded text comes back trimmed as the "csrn" extra, and the screen finishes without
        // idling because no request is made.
        find(e, text(R.string.model_work_fail_other_hint)).setText(" Too far ");
        click(e, R.id.edit_comfirm);
        assertTrue(e.isFinishing());
        assertEquals("Too far", shadowOf(e).getResultIntent().getStringExtra("csrn"));
    }

    @Test
    public void saveWithoutAnswerStays() throws Exception {
        server();
        loginAs("13800000047", "Lily", false);
        EditActivity e = start(EditActivity.class, edit(EditActivity.EditType.EXPERIENCE, app().getUserBean()));
        find(e, text(R.string.edit_experience_hint)).setText("Some");
        noAnswer(server());
        // The save is clicked with noAnswer set; after the timeout toast, the app's UserBean must
        // still have no experience, so the bean only changes on a server reply.
        click(e, R.id.edit_comfirm);
        idleUntil(() -> text(R.string.connect_timeout).equals(toast()));
        assertFalse(e.isFinishing());
        assertNull(app().getUserBean().getExperience());
    }
}
