/* Part of the server stand-in (see StubServer): my messages, chat groups and names, news, votes,
 * event sign-ups, magazines and the share link of a work. */
package com.peltalor.modelbean.server;

import io.rong.imkit.RongIM;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class ChatApi {
    static void register(StubServer s) {
        // The user's system and work messages, newest first, a page at a time.
        s.on("my/message", r -> {
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (JSONObject m : r.store.messages) {
                if (user.getString("id").equals(m.optString("uid"))) {
                    mine.add(0, m);
                }
            }
            return page(mine, r);
        });

        // The IM server's groups are the works' chat groups: their members' IM ids.
        RongIM.groupMembers = gid -> {
            List<String> ids = new ArrayList<String>();
            JSONObject work = s.store.works.get(gid);
            try {
                if (work != null) {
                    for (Iterator<String> i = members(s.store, work).keys(); i.hasNext(); ) {
                        ids.add(i.next());
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return ids;
        };
        // The chat group of a work (its id is the work id): [group id, {IM id: {name, head}}].
        s.on("group/getDgInfo", r -> {
            if (r.user() == null) {
                return Reply.expired();
            }
            JSONObject work = r.store.works.get(r.get("wid"));
            return work == null ? Reply.fail("No such work") : new JSONArray().put(r.get("wid")).put(members(r.store, work));
        });
        // The same by group id: [group name, members].
        s.on("group/getDgInfoByGp", r -> {
            JSONObject work = r.store.works.get(r.get("gid"));
            return work == null ? Reply.fail("No such group") : new JSONArray().put(work.optString("title")).put(members(r.store, work));
        });
        s.on("group/getDgNaById", r -> {
            JSONObject work = r.store.works.get(r.get("gid"));
            return work == null ? Reply.fail("No such group") : work.optString("title");
        });
        // The private chat a work's publisher (uid) opens with a model (muid): [work id, members as above].
        s.on("group/getPriDissInfo", r -> new JSONArray().put(r.get("wid"))
                .put(members(r.store, Arrays.asList(r.get("uid"), r.get("muid")))));
        // A chat user by IM id: [name, head].
        s.on("group/getUserInfoById", r -> {
            JSONObject user = byImId(r.store, r.get("uid"));
            return user == null ? Reply.fail("No such user") : new JSONArray().put(user.optString("name")).put(user.optString("head"));
        });

        // A news item: [detail, {uid: user}] for the models of its votes.
        s.on("getNews", r -> {
            JSONObject item = news(r.store, r.get("nid"));
            if (item == null) {
                return Reply.fail("No such news");
            }
            JSONObject users = new JSONObject();
            JSONArray votes = item.optJSONArray("voteModel");
            for (int i = 0; votes != null && i < votes.length(); i++) {
                putUser(users, r.store, votes.getJSONObject(i).optString("uid"));
            }
            return new JSONArray().put(item).put(users);
        });
        s.on("vote", r -> {
            if (r.user() == null) {
                return Reply.expired();
            }
            JSONObject item = news(r.store, r.get("news.id"));
            JSONArray votes = item == null ? null : item.optJSONArray("voteModel");
            for (int i = 0; votes != null && i < votes.length(); i++) {
                JSONObject vote = votes.getJSONObject(i);
                if (vote.optString("vid").equals(r.get("news.voteModel[0].vid"))) {
                    vote.put("count", vote.optInt("count") + 1);
                    return null;
                }
            }
            return Reply.fail("No such vote");
        });
        s.on("register", r -> {
            JSONObject item = news(r.store, r.get("news.id"));
            if (item == null || !"REGISTER".equals(item.optString("type"))) {
                return Reply.fail("No such event");
            }
            r.store.registrations.add(new JSONObject().put("nid", r.get("news.id"))
                    .put("name", r.get("news.regModel[0].name")).put("phone", r.get("news.regModel[0].phone"))
                    .put("address", r.get("news.regModel[0].address")));
            return null;
        });

        // Magazines, newest first: [items, {uid: user}].
        s.on("magazines", r -> {
            List<JSONObject> all = new ArrayList<JSONObject>(r.store.magazines);
            Collections.reverse(all);
            JSONArray items = page(all, r);
            JSONObject users = new JSONObject();
            for (int i = 0; i < items.length(); i++) {
                putUser(users, r.store, items.getJSONObject(i).optString("uid"));
            }
            return new JSONArray().put(items).put(users);
        });
        // News, newest first: [items].
        s.on("news", r -> {
            List<JSONObject> all = new ArrayList<JSONObject>(r.store.news);
            Collections.reverse(all);
            return new JSONArray().put(page(all, r));
        });

        // The id of a work's applicants page, as plain JSON (no cipher).
        s.onRaw("mdlc/user/gwmc", q -> s.store.works.containsKey(q.get("wid"))
                ? new JSONObject().put("data", q.get("wid")).toString() : "{}");
    }

    private static JSONObject members(Store store, JSONObject work) throws Exception {
        List<String> uids = new ArrayList<String>();
        uids.add(work.optString("cid"));
        JSONArray models = work.optJSONArray("models");
        for (int i = 0; models != null && i < models.length(); i++) {
            uids.add(models.getJSONObject(i).optString("uid"));
        }
        return members(store, uids);
    }

    private static JSONObject members(Store store, List<String> uids) throws Exception {
        JSONObject members = new JSONObject();
        for (String uid : uids) {
            JSONObject user = store.users.get(uid);
            if (user != null) {
                members.put(user.optString("uid4dg"), new JSONObject().put("name", user.optString("name")).put("head", user.optString("head")));
            }
        }
        return members;
    }

    private static JSONObject byImId(Store store, String imId) {
        for (JSONObject user : store.users.values()) {
            if (user.optString("uid4dg").equals(imId)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject news(Store store, String id) {
        for (JSONObject item : store.news) {
            if (item.optString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static void putUser(JSONObject users, Store store, String uid) throws Exception {
        JSONObject u = store.users.get(uid);
        if (u != null) {
            users.put(uid, AccountApi.sent(u));
        }
    }

    private static JSONArray page(List<JSONObject> found, Req r) {
        int limit = r.getInt("limit", 8), from = r.getInt("page", 0) * limit;
        JSONArray page = new JSONArray();
        for (int i = from; i < found.size() && i < from + limit; i++) {
            page.put(found.get(i));
        }
        return page;
    }
}
