/* Part of the server stand-in (see StubServer): model profiles, favourites, the model rank, search
 * (keywords, models, companies, works) and a company's works. */
package com.peltalor.modelbean.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class ModelsApi {
    static void register(StubServer s) {
        // One user's profile as fillUser reads it, with the number of users who collected them.
        s.on("my/user", r -> {
            JSONObject user = r.store.users.get(r.get("pid"));
            if (user == null) {
                return Reply.fail("No such user");
            }
            return profile(r.store, user);
        });
        // Collects the model cuid, or drops them if already collected; data = their new count.
        s.on("my/coll", r -> {
            JSONObject me = r.user();
            if (me == null) {
                return Reply.expired();
            }
            String cuid = r.get("cuid");
            if (!r.store.users.containsKey(cuid)) {
                return Reply.fail("No such user");
            }
            JSONArray coll = me.optJSONArray("coll");
            JSONArray kept = new JSONArray();
            boolean had = false;
            for (int i = 0; coll != null && i < coll.length(); i++) {
                if (coll.getString(i).equals(cuid)) {
                    had = true;
                } else {
                    kept.put(coll.getString(i));
                }
            }
            if (!had) {
                kept.put(cuid);
            }
            me.put("coll", kept);
            return Reply.ok(had ? "Removed from your collection" : "Added to your collection",
                    String.valueOf(collectors(r.store, cuid)));
        });
        // Models by score, best first: [[{id, name, modelInfo{score, bg}, level}]]. The app sends
        // this request with an empty path.
        s.on("", r -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject u : r.store.users.values()) {
                JSONObject info = u.optJSONObject("modelInfo");
                if (info != null) {
                    found.add(new JSONObject().put("id", u.get("id")).put("name", u.opt("name"))
                            .put("level", u.opt("level")).put("modelInfo", new JSONObject()
                                    .put("score", info.optInt("score")).put("bg", info.opt("bg"))));
                }
            }
            Collections.sort(found, (a, b) -> b.optJSONObject("modelInfo").optInt("score")
                    - a.optJSONObject("modelInfo").optInt("score"));
            return new JSONArray().put(page(found, r));
        });
        // Hot keywords: skill names for a company (type 2), work titles for a model (type 4).
        s.on("comm/getKw", r -> {
            JSONArray words = new JSONArray();
            if (r.getInt("type", 0) == 2) {
                JSONArray tree = CoreApi.config(r.server).getJSONArray(4);
                for (int i = 0; i < tree.length(); i++) {
                    JSONArray children = tree.getJSONObject(i).getJSONArray("childSkill");
                    for (int j = 1; j < children.length(); j++) {
                        words.put(new JSONObject().put("kw", children.getJSONObject(j).getString("label")));
                    }
                }
            } else {
                for (JSONObject w : r.store.works.values()) {
                    words.put(new JSONObject().put("kw", w.optString("title")));
                }
            }
            return words;
        });
        // Models whose name holds the text.
        s.on("model/name", r -> page(people(r, true, false), r));
        // Models with a certified skill whose name holds the text; kw marks the match with ##.
        s.on("model/searchSks", r -> page(people(r, true, true), r));
        // Companies whose name holds the text.
        s.on("work/name", r -> page(people(r, false, false), r));
        // Works whose title holds the text, newest first: [unused, works, users map].
        s.on("work/searchWk", r -> {
            String text = lower(r.get("name"));
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject w : r.store.works.values()) {
                if (lower(w.optString("title")).contains(text)) {
                    found.add(0, w);
                }
            }
            JSONArray works = page(found, r);
            JSONObject users = new JSONObject();
            for (int i = 0; i < works.length(); i++) {
                String cid = works.getJSONObject(i).optString("cid");
                if (r.store.users.containsKey(cid)) {
                    users.put(cid, AccountApi.sent(r.store.users.get(cid)));
                }
            }
            return new JSONArray().put(new JSONArray()).put(works).put(users);
        });
        // A company's works, newest first: [company {name, head, companyInfo, level}, works].
        s.on("model/personal", r -> {
            JSONObject user = r.store.users.get(r.get("pid"));
            if (user == null) {
                return Reply.fail("No such user");
            }
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject w : r.store.works.values()) {
                if (user.getString("id").equals(w.optString("cid"))) {
                    found.add(0, w);
                }
            }
            return new JSONArray().put(AccountApi.sent(user)).put(page(found, r));
        });
    }

    /** The user as my/user sends it: with colStr, the number of users who collected them. */
    static JSONObject profile(Store store, JSONObject user) throws Exception {
        return AccountApi.sent(user).put("colStr", String.valueOf(collectors(store, user.getString("id"))));
    }

    private static int collectors(Store store, String uid) {
        int count = 0;
        for (JSONObject u : store.users.values()) {
            JSONArray coll = u.optJSONArray("coll");
            for (int i = 0; coll != null && i < coll.length(); i++) {
                if (uid.equals(coll.optString(i))) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Models (or companies) matching the name, or with skills matching it, in the search shape. */
    private static List<JSONObject> people(Req r, boolean models, boolean bySkill) throws Exception {
        String text = lower(r.get("name"));
        JSONObject labels = CoreApi.config(r.server).getJSONObject(2);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject u : r.store.users.values()) {
            if ((u.optJSONObject("modelInfo") != null) != models) {
                continue;
            }
            String kw = null;
            if (bySkill) {
                JSONArray skills = u.optJSONArray("certSkills");
                for (int i = 0; skills != null && i < skills.length() && kw == null; i++) {
                    String label = labels.optString(skills.getJSONObject(i).optString("code"));
                    int at = lower(label).indexOf(text);
                    if (at >= 0 && text.length() > 0) {
                        kw = label.substring(0, at) + "##" + label.substring(at, at + text.length()) + "## "
                                + label.substring(at + text.length());
                    }
                }
                if (kw == null) {
                    continue;
                }
            } else if (!lower(u.optString("name")).contains(text)) {
                continue;
            }
            JSONObject row = new JSONObject().put("id", u.get("id")).put("head", u.opt("head"))
                    .put("cert", u.optInt("cert")).put("name", u.opt("name")).put("gender", u.opt("gender"))
                    .put("level", u.opt("level")).put("kw", kw);
            JSONObject info = u.optJSONObject(models ? "modelInfo" : "companyInfo");
            row.put(models ? "modelInfo" : "companyInfo", new JSONObject().put("score", info == null ? 0 : info.optInt("score")));
            found.add(row);
        }
        return found;
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.US);
    }

    private static JSONArray page(List<JSONObject> found, Req r) {
        int limit = r.getInt("limit", 10), from = r.getInt("page", 0) * limit;
        JSONArray page = new JSONArray();
        for (int i = from; i < found.size() && i < from + limit; i++) {
            page.put(found.get(i));
        }
        return page;
    }
}
