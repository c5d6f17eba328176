/* Part of the server stand-in (see StubServer): config, version, home, lists and counts. */
package com.peltalor.modelbean.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class CoreApi {
    static void register(StubServer s) {
        // The config the app stores, in the layout of ModelBeanApplication's default:
        // [work types, styles, skill labels, web urls, skill tree].
        s.on("comm/config", r -> config(r.server));
        s.on("config/version", r -> {
            if (r.store.versionCode > r.getInt("cv", 0)) {
                return new JSONArray().put(r.store.versionName).put(r.server.url("files/modelbean.apk"));
            }
            return Reply.fail("latest version");
        });

        // Home: [unused, banners, 3 top tabs, 2 bottom tabs, newest works, models by score,
        // {uid, wname} of models who applied to a work, users map].
        s.on("index/getIndex", r -> {
            JSONArray skills = new JSONArray();
            JSONArray tree = config(r.server).getJSONArray(4);
            for (int i = 0; i < tree.length(); i++) {
                JSONArray children = tree.getJSONObject(i).getJSONArray("childSkill");
                for (int j = 1; j < children.length(); j++) {
                    JSONObject c = children.getJSONObject(j);
                    skills.put(tab(c.getString("label"), "From " + c.getInt("price"), c.getString("code")));
                }
            }
            skills.put(tab("All works", "Latest jobs", "WK"));
            JSONArray top = new JSONArray(), bottom = new JSONArray();
            for (int i = 0; i < 5 && i < skills.length(); i++) {
                (i < 3 ? top : bottom).put(skills.get(i));
            }
            JSONObject users = new JSONObject();
            JSONArray works = new JSONArray(), recent = new JSONArray();
            List<JSONObject> newest = new ArrayList<JSONObject>(r.store.works.values());
            Collections.reverse(newest);
            for (JSONObject w : newest) {
                if (works.length() < 4) {
                    works.put(w);
                }
                JSONArray applied = w.optJSONArray("models");
                for (int i = 0; applied != null && i < applied.length() && recent.length() < 5; i++) {
                    String uid = applied.getJSONObject(i).getString("uid");
                    recent.put(new JSONObject().put("uid", uid).put("wname", w.opt("title")));
                    putUser(users, r.store, uid);
                }
            }
            List<JSONObject> models = models(r.store);
            Collections.sort(models, (a, b) -> b.optJSONObject("modelInfo").optInt("score")
                    - a.optJSONObject("modelInfo").optInt("score"));
            JSONArray ranked = new JSONArray();
            for (int i = 0; i < models.size() && i < 6; i++) {
                String uid = models.get(i).getString("id");
                ranked.put(new JSONObject().put("uid", uid));
                putUser(users, r.store, uid);
            }
            return new JSONArray().put(new JSONArray()).put(new JSONArray(r.store.news)).put(top).put(bottom)
                    .put(works).put(ranked).put(recent).put(users);
        });

        // Models with a certified skill of workType, of the gender, at least the score: [[models]].
        s.on("model/search", r -> {
            List<String> types = MapWalletApi.list(r.get("workType"));
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject u : models(r.store)) {
                if ((r.get("gender") == null || r.get("gender").equals(u.optString("gender")))
                        && (r.get("score") == null || u.getJSONObject("modelInfo").optDouble("score", 0) >= Double.parseDouble(r.get("score")))
                        && (types == null || MapWalletApi.hasSkill(u, types))) {
                    JSONObject info = u.getJSONObject("modelInfo");
                    found.add(new JSONObject().put("id", u.get("id")).put("name", u.opt("name")).put("level", u.opt("level"))
                            .put("modelInfo", new JSONObject().put("score", info.optInt("score")).put("bg", info.opt("bg"))));
                }
            }
            return new JSONArray().put(page(found, r));
        });

        // Works of the types, for the gender, on the dates, published within the period, newest
        // first: [unused, works, users map].
        s.on("work/search", r -> {
            List<String> types = MapWalletApi.list(r.get("workType"));
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject w : r.store.works.values()) {
                JSONArray req = w.optJSONArray("modelReq");
                String gender = req == null || req.optJSONObject(0) == null ? null : req.optJSONObject(0).optString("gender", null);
                if ((types == null || types.contains(w.optString("workType")))
                        && (r.get("gender") == null || r.get("gender").equals(gender))
                        && MapWalletApi.inDates(w.optJSONArray("workTime"), r.get("startDate"), r.get("toDate"))
                        && MapWalletApi.createdWithin(w.optString("createTime", null), r.get("createPeriod"))) {
                    found.add(0, w);
                }
            }
            JSONArray works = page(found, r);
            JSONObject users = new JSONObject();
            for (int i = 0; i < works.length(); i++) {
                putUser(users, r.store, works.getJSONObject(i).optString("cid"));
            }
            return new JSONArray().put(new JSONArray()).put(works).put(users);
        });

        // Profile counts: the user's jobs in four states (as my/item lists them), balance,
        // favourites, unused, cert.
        s.on("my/count", r -> {
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            String[] states = "fw".equals(r.get("action")) ? new String[]{"apl", "con", "com", "fin"}
                    : new String[]{"get", "wfp", "com", "fin"};
            JSONArray counts = new JSONArray();
            StubServer.Endpoint items = r.server.endpoint("my/item");
            for (String state : states) {
                Map<String, String> params = new HashMap<String, String>(r.params);
                params.put("quType", state);
                params.put("page", "0");
                params.put("limit", "1000");
                Object listed = items == null ? null : items.handle(new Req(r.server, "my/item", params));
                counts.put(String.valueOf(listed instanceof JSONArray ? ((JSONArray) listed).getJSONArray(0).length() : 0));
            }
            JSONArray coll = user.optJSONArray("coll");
            return counts.put(String.format(Locale.US, "%.2f", MapWalletApi.balance(r.store, user.getString("id"))))
                    .put(String.valueOf(coll == null ? 0 : coll.length())).put("0").put(String.valueOf(user.optInt("cert")));
        });
    }

    private static JSONObject tab(String title, String subTitle, String type) throws Exception {
        return new JSONObject().put("title", title).put("subTitle", subTitle).put("type", type).put("tcolor", "#223622");
    }

    private static List<JSONObject> models(Store store) {
        List<JSONObject> models = new ArrayList<JSONObject>();
        for (JSONObject u : store.users.values()) {
            if (u.optJSONObject("modelInfo") != null) {
                models.add(u);
            }
        }
        return models;
    }

    private static JSONArray page(List<JSONObject> found, Req r) {
        int limit = r.getInt("limit", 6), from = r.getInt("page", 0) * limit;
        JSONArray page = new JSONArray();
        for (int i = from; i < found.size() && i < from + limit; i++) {
            page.put(found.get(i));
        }
        return page;
    }

    private static void putUser(JSONObject users, Store store, String uid) throws Exception {
        JSONObject u = store.users.get(uid);
        if (u != null) {
            users.put(uid, AccountApi.sent(u));
        }
    }

    static JSONArray config(StubServer s) throws Exception {
        JSONObject styles = new JSONObject().put("A", "Sexy").put("B", "Sweet").put("C", "Sporty");
        JSONArray tree = new JSONArray()
                .put(group("A", "Professional", skill("A1", "Print", 200), skill("A2", "Film", 200)))
                .put(group("B", "Sports", skill("B1", "Golf", 100), skill("B2", "Tennis", 200)));
        JSONObject labels = new JSONObject();
        JSONObject types = new JSONObject();
        for (int i = 0; i < tree.length(); i++) {
            JSONObject g = tree.getJSONObject(i);
            labels.put(g.getString("code"), g.getString("label"));
            JSONArray children = g.getJSONArray("childSkill");
            labels.put(children.getJSONObject(0).getString("code"), children.getJSONObject(0).getString("label"));
            for (int j = 1; j < children.length(); j++) {
                JSONObject c = children.getJSONObject(j);
                c.put("url", s.url("files/skill_" + c.getString("code") + ".png"));
                labels.put(c.getString("code"), c.getString("label"));
                types.put(c.getString("code"), c.getString("label"));
            }
        }
        JSONArray urls = new JSONArray().put(s.url("page/agreement")).put(s.url("page/function"))
                .put(s.url("page/help")).put(s.url("page/user?uid=")).put(s.url("page/work?wid="))
                .put(s.url("page/deposite"));
        return new JSONArray().put(new JSONArray().put(types)).put(styles).put(labels).put(urls).put(tree);
    }

    private static JSONObject group(String code, String label, JSONObject... skills) throws Exception {
        // child 0 stands for the whole group ("all"), as in the app's default config
        JSONArray children = new JSONArray().put(skill(code + "0", "All", 0).put("pcode", code));
        for (JSONObject k : skills) {
            children.put(k.put("pcode", code));
        }
        return new JSONObject().put("code", code).put("label", label).put("price", 0).put("level", "1")
                .put("childSkill", children);
    }

    private static JSONObject skill(String code, String label, int price) throws Exception {
        return new JSONObject().put("code", code).put("label", label).put("price", price).put("level", "2");
    }
}
