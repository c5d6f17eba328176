package com.peltalor.modelbean.account;

import static com.peltalor.modelbean.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.TestSupport;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** Small steps the account tests share: start screens the way the app does, type, click, pick photos. */
class Screens {

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static TextView find(Activity a, String text) {
        TextView t = TestSupport.find(a.getWindow().getDecorView(), text);
        if (t == null) {
            throw new AssertionError("nothing shows " + text);
        }
        return t;
    }

    /** The value part of a form row (the view that follows the row's label). */
    static View rowValue(Activity a, String label) {
        TextView l = find(a, label);
        ViewGroup row = (ViewGroup) l.getParent();
        return row.getChildAt(row.indexOfChild(l) + 1);
    }

    static void tapRow(Activity a, String label) {
        rowValue(a, label).performClick();
    }

    /** Waits until the image row's upload has come back and the row holds the stored key. */
    static String uploaded(Activity a, String label) {
        ViewGroup value = (ViewGroup) rowValue(a, label);
        idleUntil(() -> value.getChildAt(1).getTag(R.id.images_view) != null);
        return (String) value.getChildAt(1).getTag(R.id.images_view);
    }

    /**
     * After a tap on an image row: chooses "album" in the photo dialog and answers the album screen
     * (ImageSelectActivity) with a photo; when the screen then asks for a crop, answers the crop
     * screen with the cropped file written where it asked.
     */
    static void pickPhoto(Activity a, String name) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album).performClick();
        ShadowActivity screen = shadowOf(a);
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("photo", photo(name)));
        Intent crop = screen.peekNextStartedActivity();
        if (crop != null && crop.hasExtra("savePath")) {
            screen.getNextStartedActivityForResult();
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            FileOutputStream out = new FileOutputStream(crop.getStringExtra("savePath"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            screen.receiveResult(crop, Activity.RESULT_OK, new Intent());
        }
    }

    /** The stand-in's user with this account, or null. */
    static org.json.JSONObject userByAccount(com.peltalor.modelbean.server.StubServer s, String account) {
        for (org.json.JSONObject user : s.store.users.values()) {
            if (account.equals(user.optString("account"))) {
                return user;
            }
        }
        return null;
    }

    /** A user of the stand-in who is not logged in (TestSupport.loginAs, then logged out). */
    static org.json.JSONObject loggedOutUser(String mobile) {
        org.json.JSONObject user = loginAs(mobile, "Lily", false);
        app().saveUser(null, null);
        return user;
    }

    /**
     * Stores a config (as ConfigFetchThread does) whose skill tree has group A (all, A1 Print, A2
     * Film, A3 Host) and group B (all, B1 Golf), with skill pictures served by the stand-in.
     */
    static void skillConfig(com.peltalor.modelbean.server.StubServer s) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        s.store.files.put("skill.png", png.toByteArray());
        String url = s.url("files/skill.png");
        org.json.JSONArray tree = new org.json.JSONArray()
                .put(group("A", "Professional", skill("A0", "All", 0, null), skill("A1", "Print", 200, url),
                        skill("A2", "Film", 200, url), skill("A3", "Host", 100, url)))
                .put(group("B", "Sports", skill("B0", "All", 0, null), skill("B1", "Golf", 100, url)));
        org.json.JSONArray urls = new org.json.JSONArray().put(s.url("page/agreement"))
                .put(s.url("page/function")).put(s.url("page/help"));
        org.json.JSONArray config = new org.json.JSONArray().put(new org.json.JSONArray())
                .put(new org.json.JSONObject().put("A", "Sexy").put("B", "Sweet").put("C", "Sporty"))
                .put(new org.json.JSONObject()).put(urls).put(tree);
        prefs().edit().putString("config", config.toString()).commit();
    }

    private static org.json.JSONObject group(String code, String label, org.json.JSONObject... skills) throws Exception {
        return new org.json.JSONObject().put("code", code).put("label", label).put("price", 0)
                .put("childSkill", new org.json.JSONArray(java.util.Arrays.asList(skills)));
    }

    private static org.json.JSONObject skill(String code, String label, int price, String url) throws Exception {
        return new org.json.JSONObject().put("code", code).put("label", label).put("price", price)
                .put("url", url == null ? org.json.JSONObject.NULL : url);
    }
}
