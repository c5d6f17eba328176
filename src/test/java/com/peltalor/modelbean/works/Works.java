package com.peltalor.modelbean.works;

import static com.peltalor.modelbean.TestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** Steps the works tests share: seed users and works in the stand-in, start screens, wait, read. */
class Works {

    /** A model in the store who is not logged in. */
    static JSONObject model(StubServer s, String uid, String name) throws Exception {
        JSONObject user = new JSONObject().put("id", uid).put("name", name).put("cert", 1).put("level", "1")
                .put("gender", "FEMALE").put("modelInfo", new JSONObject().put("score", 0).put("height", 170));
        s.store.users.put(uid, user);
        return user;
    }

    /** A work of company cid in the status, with models given as "uid:STATE". */
    static JSONObject work(StubServer s, String cid, String status, String... models) throws Exception {
        JSONArray list = new JSONArray();
        for (String m : models) {
            list.put(new JSONObject().put("uid", m.split(":")[0]).put("invStatus", m.split(":")[1]));
        }
        JSONObject w = new JSONObject().put("id", s.store.nextId("w")).put("cid", cid).put("title", "Print")
                .put("workType", "A1").put("address", "1 Bund Road").put("loc", new JSONArray().put(121.47).put(31.23))
                .put("introduction", "Catalogue shoot").put("workTime", new JSONArray().put("2030-01-02T00:00:00"))
                .put("modelReq", new JSONArray().put(new JSONObject().put("pplCount", 2).put("price", 300)
                        .put("quantity", 2).put("priceUnit", "DAY")))
                .put("interview", false).put("browseCount", 0).put("createTime", "2026-12-01 10:00:00")
                .put("workStatus", status).put("models", list);
        s.store.works.put(w.getString("id"), w);
        return w;
    }

    static String state(StubServer s, String wid, String uid) throws Exception {
        JSONArray models = s.store.works.get(wid).getJSONArray("models");
        for (int i = 0; i < models.length(); i++) {
            if (models.getJSONObject(i).getString("uid").equals(uid)) {
                return models.getJSONObject(i).getString("invStatus");
            }
        }
        return null;
    }

    /** The detail screen as the lists open it: the work id as the action, type 1 for the owner. */
    static WorkDetailActivity detail(String wid, int type) {
        Intent intent = new Intent(app(), WorkDetailActivity.class);
        intent.setAction(wid);
        intent.putExtra("type", type);
        WorkDetailActivity detail = start(WorkDetailActivity.class, intent);
        waitFor(() -> detail.findViewById(com.peltalor.modelbean.R.id.loading) == null);
        return detail;
    }

    static Intent started(Activity from) {
        Intent intent = next(from);
        if (intent == null) {
            throw new AssertionError("nothing was started");
        }
        return intent;
    }

    static String startedClass(Activity from) {
        return started(from).getComponent().getClassName();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with the text. */
    static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** The content of the latest dialog. */
    static View dialog() {
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
    }

    /** Points the app at a port nobody answers on. */
    static void serverDown() {
        System.setProperty("modelbean.server", "http://127.0.0.1:9/");
    }
}
