package com.peltalor.modelbean.models;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.peltalor.modelbean.TestSupport;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;

/** Small steps the model tests share: seed the stand-in, swipe a list. */
class Screens {

    static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** Drags the view's content up by most of its height, as a finger does to reach a list's end. */
    static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2, from = view.getHeight() - 20;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from - i * from / 12, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, from - 10 * from / 12, 0));
    }

    /** A model in the stand-in's store (not logged in). */
    static JSONObject model(StubServer s, String uid, String name, int score) throws Exception {
        JSONObject user = new JSONObject().put("id", uid).put("name", name).put("cert", 3).put("level", "2")
                .put("gender", "FEMALE").put("phone", "555" + uid).put("coll", new JSONArray()).put("uid4dg", uid)
                .put("head", s.url("files/head.jpg")).put("miFill", 3)
                .put("modelInfo", new JSONObject().put("score", score).put("height", 172).put("weight", 50)
                        .put("shoes", 38).put("bust", 84).put("waist", 60).put("hips", 90).put("cup", "B")
                        .put("bg", s.url("files/bg.jpg")).put("photo", new JSONArray().put(s.url("files/p1.jpg"))));
        s.store.users.put(uid, user);
        return user;
    }

    /** A company in the stand-in's store (not logged in). */
    static JSONObject company(StubServer s, String uid, String name) throws Exception {
        JSONObject user = new JSONObject().put("id", uid).put("name", name).put("cert", 3).put("level", "3")
                .put("gender", "MALE").put("coll", new JSONArray()).put("head", s.url("files/head.jpg"))
                .put("companyInfo", new JSONObject().put("score", 4));
        s.store.users.put(uid, user);
        return user;
    }

    /** A work of the company in the stand-in's store. */
    static JSONObject work(StubServer s, String wid, String cid, String title) throws Exception {
        JSONObject work = new JSONObject().put("id", wid).put("cid", cid).put("title", title).put("workType", "A1")
                .put("workStatus", "RC").put("browseCount", 1).put("modelsCount", 0).put("models", new JSONArray()).put("address", "Main St")
                .put("workTime", new JSONArray().put("2026-12-20T00:00:00"))
                .put("modelReq", new JSONArray().put(new JSONObject().put("pplCount", 1).put("price", 300)
                        .put("priceUnit", "DAY").put("quantity", 1).put("gender", "FEMALE")));
        s.store.works.put(wid, work);
        return work;
    }

    /** A real JPEG photo in the app's cache folder, and its bytes served by the stand-in as files/name. */
    static String photo(StubServer s, String name) throws Exception {
        String path = TestSupport.photo(name);
        s.store.files.put(name, java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()));
        return path;
    }
}
