/* Part of the server stand-in (see StubServer): map (nearby models/works, location upload, the place
 * search the app sends to an outside host), wallet (balance, history, withdrawals) and bank cards. */
package com.peltalor.modelbean.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class MapWalletApi {
    /** "near" = within this many degrees of the asked point, on both axes */
    static final double NEAR = 0.5;
    static final int WITHDRAWALS_PER_MONTH = 3;

    static void register(StubServer s) {
        // NetworkUtil.searchPlaces reads its host from this setting
        System.setProperty("modelbean.places", s.baseUrl());
        s.onRaw("place/v2/search", q -> places(s.store, q.get("q"), parse(q.get("page_num"), 0),
                parse(q.get("page_size"), 10)));

        s.on("map/setLoc", r -> {
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            user.put("loc", new JSONArray().put(Double.parseDouble(r.get("longi"))).put(Double.parseDouble(r.get("lat"))));
            return null;
        });
        s.on("map/getNearMdls", r -> {
            double lat = Double.parseDouble(r.get("lat")), lng = Double.parseDouble(r.get("longi"));
            List<String> types = list(r.get("workType"));
            JSONArray items = new JSONArray();
            for (JSONObject u : r.store.users.values()) {
                JSONObject info = u.optJSONObject("modelInfo");
                if (info == null || !near(u.optJSONArray("loc"), lat, lng)
                        || (r.get("gender") != null && !r.get("gender").equals(u.optString("gender")))
                        || (r.get("score") != null && info.optDouble("score", 0) < Double.parseDouble(r.get("score")))
                        || (types != null && !hasSkill(u, types))) {
                    continue;
                }
                items.put(new JSONObject().put("id", u.get("id")).put("loc", u.get("loc")).put("name", u.opt("name"))
                        .put("head", u.opt("head")).put("cert", u.optInt("cert")));
            }
            return new JSONArray().put(items).put(new JSONObject());
        });
        s.on("map/getNearWks", r -> {
            double lat = Double.parseDouble(r.get("lat")), lng = Double.parseDouble(r.get("longi"));
            List<String> types = list(r.get("workType"));
            JSONArray items = new JSONArray();
            JSONObject users = new JSONObject();
            for (JSONObject w : r.store.works.values()) {
                JSONArray req = w.optJSONArray("modelReq");
                String gender = req == null || req.optJSONObject(0) == null ? null : req.optJSONObject(0).optString("gender", null);
                if (!near(w.optJSONArray("loc"), lat, lng)
                        || (types != null && !types.contains(w.optString("workType")))
                        || (r.get("gender") != null && !r.get("gender").equals(gender))
                        || !inDates(w.optJSONArray("workTime"), r.get("startDate"), r.get("toDate"))
                        || !createdWithin(w.optString("createTime", null), r.get("createPeriod"))) {
                    continue;
                }
                items.put(w);
                JSONObject c = r.store.users.get(w.optString("cid"));
                if (c != null) {
                    users.put(c.getString("id"), new JSONObject().put("name", c.opt("name")).put("head", c.opt("head")));
                }
            }
            return new JSONArray().put(items).put(users);
        });

        StubServer.Endpoint otherItems = s.endpoint("my/item");
        s.on("my/item", r -> {
            if (!"bal".equals(r.get("quType"))) {
                return otherItems == null ? Reply.fail("unknown quType") : otherItems.handle(r);
            }
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            String uid = user.getString("id");
            JSONObject head = new JSONObject().put("amount", String.format(Locale.US, "%.2f", balance(r.store, uid)));
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (JSONObject m : r.store.money) {
                if (uid.equals(m.optString("uid"))) {
                    mine.add(0, m);
                }
            }
            // the Alipay account is the one of the newest Alipay withdrawal
            for (JSONObject m : mine) {
                if (m.optString("account", null) != null && m.optString("bkname", null) == null) {
                    head.put("account", m.get("account")).put("alipayName", m.opt("alipayName"));
                    break;
                }
            }
            int limit = r.getInt("limit", 10), from = r.getInt("page", 0) * limit;
            JSONArray page = new JSONArray();
            for (int i = from; i < mine.size() && i < from + limit; i++) {
                page.put(mine.get(i));
            }
            return new JSONArray().put(head).put(page);
        });
        s.on("my/deposite", r -> {
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            String uid = user.getString("id");
            double amount = Double.parseDouble(r.get("amount"));
            if (amount <= 0) {
                return Reply.fail("Enter an amount above zero");
            }
            if (withdrawalsLeft(r.store, uid) <= 0) {
                return Reply.fail("No withdrawals left this month");
            }
            if (amount > balance(r.store, uid)) {
                return Reply.fail("The balance is not enough");
            }
            String bank = r.get("bkname");
            r.store.money.add(new JSONObject().put("uid", uid).put("status", 2).put("amount", amount)
                    .put("createTime", now()).put("bname", bank == null ? "Alipay" : bank).put("bkname", bank)
                    .put("account", r.get("account")).put("alipayName", r.get("alipayName")));
            return Reply.ok("Withdrawal submitted", null);
        });

        s.on("my/cardlist_v21", r -> {
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            String uid = user.getString("id");
            JSONArray cards = new JSONArray();
            for (JSONObject c : r.store.cards) {
                if (uid.equals(c.optString("uid"))) {
                    cards.put(c);
                }
            }
            return new JSONArray().put(cards).put("Money reaches your account within #1-3 working days#.")
                    .put(withdrawalsLeft(r.store, uid));
        });
        s.on("my/addBc", r -> {
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            if (r.get("bc.cname") == null || r.get("bc.cno") == null || r.get("bc.bkname") == null) {
                return Reply.fail("Fill in the bank, card number and name");
            }
            String cid = r.store.nextId("c");
            r.store.cards.add(card(new JSONObject().put("cid", cid).put("uid", user.getString("id")), r));
            return Reply.ok("Card added", cid);
        });
        s.on("my/urBc", r -> {
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            for (JSONObject c : r.store.cards) {
                if (c.optString("cid").equals(r.get("bc.cid")) && c.optString("uid").equals(user.getString("id"))) {
                    if ("del".equals(r.get("cardAct"))) {
                        r.store.cards.remove(c);
                        return Reply.ok("Card deleted", null);
                    }
                    card(c, r);
                    return Reply.ok("Card saved", null);
                }
            }
            return Reply.fail("No such card");
        });
    }

    static JSONObject card(JSONObject c, Req r) throws Exception {
        return c.put("cname", r.get("bc.cname")).put("cno", r.get("bc.cno")).put("bkname", r.get("bc.bkname"))
                .put("phoneNo", r.get("bc.phoneNo"));
    }

    /** money in (status 4-7) less withdrawals done or pending (status 1, 2) */
    static double balance(Store store, String uid) {
        double sum = 0;
        for (JSONObject m : store.money) {
            if (uid.equals(m.optString("uid"))) {
                int status = m.optInt("status");
                sum += status >= 4 ? m.optDouble("amount", 0) : status <= 2 ? -m.optDouble("amount", 0) : 0;
            }
        }
        return sum;
    }

    static int withdrawalsLeft(Store store, String uid) {
        String month = now().substring(0, 7);
        int left = WITHDRAWALS_PER_MONTH;
        for (JSONObject m : store.money) {
            if (uid.equals(m.optString("uid")) && m.optInt("status") <= 2 && m.optString("createTime").startsWith(month)) {
                left--;
            }
        }
        return left;
    }

    /**
     * Works' addresses and users' saved addresses that contain the query, in the outside host's shape.
     * Its coordinates are 0.006/0.0065 above the map's, the shift the app takes off again.
     */
    static String places(Store store, String query, int pageNum, int pageSize) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        List<JSONObject> holders = new ArrayList<JSONObject>(store.works.values());
        holders.addAll(store.users.values());
        for (JSONObject o : holders) {
            String address = o.optString("address", null);
            JSONArray loc = o.optJSONArray("loc");
            if (address != null && loc != null && query != null
                    && address.toLowerCase(Locale.US).contains(query.toLowerCase(Locale.US))) {
                found.add(new JSONObject().put("name", address).put("address", address).put("location",
                        new JSONObject().put("lat", loc.getDouble(1) + 0.006).put("lng", loc.getDouble(0) + 0.0065)));
            }
        }
        JSONArray results = new JSONArray();
        for (int i = pageNum * pageSize; i < found.size() && i < (pageNum + 1) * pageSize; i++) {
            results.put(found.get(i));
        }
        return new JSONObject().put("status", 0).put("results", results).toString();
    }

    static boolean near(JSONArray loc, double lat, double lng) {
        return loc != null && Math.abs(loc.optDouble(1) - lat) <= NEAR && Math.abs(loc.optDouble(0) - lng) <= NEAR;
    }

    static boolean hasSkill(JSONObject user, List<String> types) {
        JSONArray skills = user.optJSONArray("certSkills");
        for (int i = 0; skills != null && i < skills.length(); i++) {
            String code = skills.optJSONObject(i).optString("code");
            // a group's child 0 ("A0", "B0") stands for every skill of the group
            if (types.contains(code) || (code.length() > 0 && types.contains(code.charAt(0) + "0"))) {
                return true;
            }
        }
        return false;
    }

    /** some work day lies between the two dates (either may be absent) */
    static boolean inDates(JSONArray days, String from, String to) {
        if (from == null && to == null) {
            return true;
        }
        for (int i = 0; days != null && i < days.length(); i++) {
            String day = days.optString(i).substring(0, 10);
            if ((from == null || day.compareTo(from.substring(0, 10)) >= 0)
                    && (to == null || day.compareTo(to.substring(0, 10)) <= 0)) {
                return true;
            }
        }
        return false;
    }

    static boolean createdWithin(String createTime, String days) throws Exception {
        if (days == null || createTime == null) {
            return true;
        }
        Date created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(createTime);
        return System.currentTimeMillis() - created.getTime() <= Long.parseLong(days) * 24 * 3600 * 1000;
    }

    static List<String> list(String csv) {
        return csv == null || csv.length() == 0 ? null : Arrays.asList(csv.split(","));
    }

    static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
