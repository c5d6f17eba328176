/* Part of the server stand-in (see StubServer): accounts (SMS code, register, login, passwords),
 * profile updates (my/update in all its variants, with miFill), identity and skill certification (its
 * review completes at the next login), feedback. */
package com.peltalor.modelbean.server;

import io.rong.imkit.RongIM;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

class AccountApi {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        // Stands in for the SMS gateway: the code is kept in store.smsCodes, where a test reads it.
        s.on("user/getSmsCode", r -> {
            String mobile = r.get("mobile");
            boolean known = byAccount(r.store, mobile) != null;
            if ("reg".equals(r.get("type")) && known) {
                return Reply.fail("This number is already registered");
            }
            if ("pwd".equals(r.get("type")) && !known) {
                return Reply.fail("This number is not registered");
            }
            r.store.smsCodes.put(mobile, String.valueOf(100000 + RANDOM.nextInt(900000)));
            return null;
        });
        s.on("user/register", r -> {
            String mobile = r.get("mobile");
            if (!checkCode(r)) {
                return Reply.fail("Wrong verification code");
            }
            if (byAccount(r.store, mobile) != null) {
                return Reply.fail("This number is already registered");
            }
            String uid = r.store.nextId("u");
            JSONObject user = new JSONObject().put("id", uid).put("name", r.get("name"))
                    .put("head", fileUrl(r, r.get("head"))).put("cert", 1).put("level", "1").put("phone", mobile)
                    .put("coll", new JSONArray()).put("dgtoken", "dg-" + uid).put("uid4dg", uid)
                    .put("account", mobile).put("password", r.get("password")).put("ctry", r.get("ctry"));
            if ("fm".equals(r.get("action"))) {
                user.put("companyInfo", new JSONObject().put("score", 0));
            } else {
                user.put("modelInfo", new JSONObject().put("score", 0));
            }
            r.store.users.put(uid, user);
            // the IM token is issued by the IM service for the user's IM id, which then knows it
            RongIM.tokens.put("dg-" + uid, uid);
            return Reply.ok("You are registered", new JSONArray().put(sent(user)).put(newToken(r.store, uid)));
        });
        s.on("user/login", r -> {
            JSONObject user = byAccount(r.store, r.get("account"));
            if (user == null || !user.optString("password").equals(r.get("password"))) {
                return Reply.fail("Wrong account or password");
            }
            // the reviewers' part: a pending review completes at the next login
            if (user.optInt("cert") == 2) {
                user.put("cert", 3);
            }
            JSONArray checking = (JSONArray) user.remove("ckSks");
            for (int i = 0; checking != null && i < checking.length(); i++) {
                if (!user.has("certSkills")) {
                    user.put("certSkills", new JSONArray());
                }
                user.getJSONArray("certSkills").put(new JSONObject().put("code", checking.getString(i)).put("label", "1").put("value", 0));
            }
            return new JSONArray().put(sent(user)).put(newToken(r.store, user.getString("id")));
        });
        s.on("user/newPwd", r -> {
            JSONObject user = byAccount(r.store, r.get("mobile"));
            if (user == null) {
                return Reply.fail("This number is not registered");
            }
            if (!checkCode(r)) {
                return Reply.fail("Wrong verification code");
            }
            user.put("password", r.get("password"));
            return Reply.ok("Your password is reset", null);
        });
        s.on("user/changePwd", r -> {
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            if (!user.optString("password").equals(r.get("password"))) {
                return Reply.fail("Wrong password");
            }
            user.put("password", r.get("newpwd"));
            return Reply.ok("Your password is changed", null);
        });
        s.on("my/feedBack", r -> {
            r.store.feedbacks.add(new JSONObject().put("uid", r.get("uid")).put("feedBack", r.get("feedBack"))
                    .put("contact", r.get("contact")));
            return Reply.ok("Thanks for your feedback", null);
        });
        s.on("my/update", r -> {
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            update(r, user);
            return Reply.ok("addPhoto".equals(r.get("updateType")) ? "The photos are added" : "Your profile is saved",
                    new JSONArray().put(sent(user)));
        });
        s.on("my/auth", r -> {
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            user.put("cert", 2).put("fidp", fileUrl(r, r.get("user.fidp"))).put("bidp", fileUrl(r, r.get("user.bidp")));
            return Reply.ok("Your identity papers are sent for review", null);
        });
        s.on("my/addSkill", r -> {
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            JSONArray photos = new JSONArray();
            JSONArray videos = new JSONArray();
            for (String key : r.params.keySet()) {
                if (key.startsWith("photo[")) {
                    photos.put(fileUrl(r, r.get(key)));
                } else if (key.startsWith("video[")) {
                    videos.put(r.get(key));
                }
            }
            r.store.skillRequests.add(new JSONObject().put("uid", user.getString("id")).put("code", r.get("code"))
                    .put("memo", r.get("memo")).put("photo", photos).put("video", videos));
            JSONArray checking = user.optJSONArray("ckSks");
            if (checking == null) {
                checking = new JSONArray();
                user.put("ckSks", checking);
            }
            checking.put(r.get("code"));
            return null;
        });
    }

    /** Applies the "user.*" parameters of a my/update request the way its updateType asks. */
    private static void update(Req r, JSONObject user) throws Exception {
        String type = r.get("updateType");
        JSONObject info = user.optJSONObject("modelInfo");
        if (info == null) {
            info = new JSONObject();
            user.put("modelInfo", info);
        }
        // indexed values (user.stid[i], user.modelInfo.photo[i], ...) in index order
        TreeMap<Integer, String> indexed = new TreeMap<Integer, String>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String key = e.getKey();
            if (!key.startsWith("user.")) {
                continue;
            }
            int bracket = key.indexOf('[');
            if (bracket > 0) {
                indexed.put(Integer.parseInt(key.substring(bracket + 1, key.indexOf(']'))), e.getValue());
                continue;
            }
            String field = key.substring(key.lastIndexOf('.') + 1);
            JSONObject target = key.startsWith("user.modelInfo.") ? info : user;
            String value = e.getValue();
            if (field.equals("head") || field.equals("bg")) {
                target.put(field, fileUrl(r, value));
            } else if (field.matches("height|weight|shoes|bust|waist|hips")) {
                if (value.length() > 0) {
                    target.put(field, Integer.parseInt(value));
                }
            } else {
                target.put(field, value);
            }
        }
        if ("style".equals(type)) {
            user.put("stid", new JSONArray(indexed.values()));
        } else if ("video".equals(type)) {
            JSONArray videos = new JSONArray();
            for (String key : indexed.values()) {
                videos.put(fileUrl(r, key));
            }
            info.put("video", videos);
        } else if ("addPhoto".equals(type) || "delPhoto".equals(type)) {
            JSONArray photos = info.optJSONArray("photo");
            JSONArray kept = new JSONArray();
            for (int i = 0; photos != null && i < photos.length(); i++) {
                if (!("delPhoto".equals(type) && indexed.containsValue(photos.getString(i)))) {
                    kept.put(photos.getString(i));
                }
            }
            if ("addPhoto".equals(type)) {
                for (String key : indexed.values()) {
                    kept.put(fileUrl(r, key));
                }
            }
            info.put("photo", kept);
        }
        if (user.has("companyInfo") && info.length() == 0) {
            user.remove("modelInfo");
        }
        user.put("miFill", fill(user, info));
    }

    /** How much of what the profile forms ask for is stored (miFill; 3 lets a model apply and share):
     *  one each for name and gender, head and background photos, the six measurements. */
    private static int fill(JSONObject user, JSONObject info) {
        int filled = user.optString("name").length() > 0 && user.optString("gender").length() > 0 ? 1 : 0;
        filled += user.optString("head").length() > 0 && info.optString("bg").length() > 0 ? 1 : 0;
        for (String field : new String[]{"height", "weight", "shoes", "bust", "waist", "hips"}) {
            if (info.optInt(field) <= 0) {
                return filled;
            }
        }
        return filled + 1;
    }

    private static boolean checkCode(Req r) {
        String code = r.store.smsCodes.get(r.get("mobile"));
        if (code == null || !code.equals(r.get("smsCode"))) {
            return false;
        }
        r.store.smsCodes.remove(r.get("mobile"));
        return true;
    }

    static JSONObject byAccount(Store store, String account) {
        for (JSONObject user : store.users.values()) {
            if (user.optString("account").equals(account)) {
                return user;
            }
        }
        return null;
    }

    private static String newToken(Store store, String uid) {
        String token = store.nextId("token-" + uid + "-");
        store.tokens.put(token, uid);
        return token;
    }

    /** An upload key as the URL the stand-in serves it at; a URL stays as it is. */
    private static String fileUrl(Req r, String key) {
        if (key == null || key.startsWith("http")) {
            return key;
        }
        return r.server.url("files/" + key);
    }

    /** The user as the app receives it: without account and password. */
    static JSONObject sent(JSONObject user) throws Exception {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("account");
        copy.remove("password");
        return copy;
    }
}
