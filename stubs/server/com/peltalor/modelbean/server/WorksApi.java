/* Part of the server stand-in (see StubServer): works (publish/edit, detail for model and company,
 * apply/invite/accept/confirm/cancel, orders and payment, ratings), my works by state and my
 * collection (my/item except "bal"). The chat group and the applicants' share link are ChatApi's.
 *
 * A work is kept in the shape JsonParser.parseWork reads, plus: "models" [{uid, invStatus}] with
 * invStatus APPLY (applied), INVITE (invited), ACCEPT (signed), REFUSE (declined the invitation),
 * REJECT (applicant turned down), FAIL_ACCEPT (signed model dropped); "workStatus" RC (recruiting),
 * CF (models confirmed), PD (advance paid), WC (settled, to rate), CE (rated), CL (cancelled);
 * "comCommented" and "mdlCommented" [uids]. */
package com.peltalor.modelbean.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class WorksApi {
    static final double ADVANCE = 0.3;

    static void register(StubServer s) {
        s.on("work/cu", r -> {
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            if (user.optJSONObject("companyInfo") == null) {
                return Reply.fail("Only a company can publish works");
            }
            String uid = user.getString("id");
            JSONObject w;
            if (r.get("work.id") != null) {
                w = r.store.works.get(r.get("work.id"));
                if (w == null || !uid.equals(w.optString("cid"))) {
                    return Reply.fail("The work does not exist");
                }
            } else {
                w = new JSONObject().put("id", r.store.nextId("w")).put("cid", uid).put("workStatus", "RC")
                        .put("browseCount", 0).put("createTime", now()).put("models", new JSONArray());
            }
            String type = r.get("work.workType");
            w.put("workType", type).put("title", CoreApi.config(r.server).getJSONObject(2).optString(type, type))
                    .put("address", r.get("work.address")).put("introduction", r.get("work.introduction"))
                    .put("interview", Boolean.parseBoolean(r.get("work.interview")));
            if (r.get("work.loc[0]") != null && r.get("work.loc[1]") != null) {
                w.put("loc", new JSONArray().put(Double.parseDouble(r.get("work.loc[0]")))
                        .put(Double.parseDouble(r.get("work.loc[1]"))));
            }
            JSONObject req = new JSONObject().put("pplCount", r.getInt("work.modelReq[0].pplCount", 1))
                    .put("price", r.getInt("work.modelReq[0].price", 0))
                    .put("quantity", r.getInt("work.modelReq[0].quantity", 1))
                    .put("priceUnit", r.get("work.modelReq[0].priceUnit")).put("gender", r.get("work.modelReq[0].gender"))
                    .put("hfrom", r.get("work.modelReq[0].hfrom")).put("hto", r.get("work.modelReq[0].hto"));
            w.put("modelReq", new JSONArray().put(req));
            JSONArray times = new JSONArray();
            for (int i = 0; r.get("work.workTime[" + i + "]") != null; i++) {
                // kept and sent back in the server's date form, "yyyy-MM-ddTHH:mm:ss"
                times.put(r.get("work.workTime[" + i + "]").replace(' ', 'T'));
            }
            w.put("workTime", times);
            r.store.works.put(w.getString("id"), w);
            // published from a model's page: that model is invited at once
            JSONObject model = r.get("muid") == null ? null : r.store.users.get(r.get("muid"));
            if (model != null && entry(w, model.getString("id")) == null) {
                w.getJSONArray("models").put(new JSONObject().put("uid", model.getString("id")).put("invStatus", "INVITE"));
                message(r.store, w, model.getString("id"), user.optString("name") + " invited you to " + w.optString("title"));
            }
            return w.getString("id");
        });

        // The model's view: [work with mdlBtn, users, step titles, step index]; a guest may look.
        s.on("work/getWorkForMdl", r -> {
            JSONObject w = r.store.works.get(r.get("wid"));
            if (w == null) {
                return Reply.fail("The work does not exist");
            }
            w.put("browseCount", w.optInt("browseCount") + 1);
            JSONObject user = r.user();
            JSONObject sent = new JSONObject(w.toString()).put("modelsCount", uids(w, "APPLY", "ACCEPT").size())
                    .put("mdlBtn", modelButton(w, user == null ? null : user.getString("id")));
            JSONObject users = new JSONObject();
            putUser(users, r.store, w.optString("cid"));
            return new JSONArray().put(sent).put(users).put(steps(w)).put(stepIndex(w));
        });

        // The company's view: [work with comBtn, signed, applied, turned down, invited, declined,
        // step titles, step index, company].
        s.on("work/getWork", r -> {
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            JSONObject w = r.store.works.get(r.get("wid"));
            if (w == null || !user.getString("id").equals(w.optString("cid"))) {
                return Reply.fail("The work does not exist");
            }
            JSONObject sent = new JSONObject(w.toString()).put("comBtn", companyButton(w));
            return new JSONArray().put(sent).put(basics(r.store, w, "ACCEPT")).put(basics(r.store, w, "APPLY"))
                    .put(basics(r.store, w, "REJECT", "FAIL_ACCEPT")).put(basics(r.store, w, "INVITE"))
                    .put(basics(r.store, w, "REFUSE")).put(steps(w)).put(stepIndex(w))
                    .put(new JSONObject().put("id", user.get("id")).put("head", user.opt("head")).put("name", user.opt("name")));
        });

        s.on("work/modelAction", r -> {
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            JSONObject w = r.store.works.get(r.get("wids[0]"));
            if (w == null) {
                return Reply.fail("The work does not exist");
            }
            String uid = user.getString("id");
            JSONObject e = entry(w, uid);
            String status = r.get("status");
            if ("apply".equals(status)) {
                if (user.optJSONObject("modelInfo") == null || !"RC".equals(w.optString("workStatus")) || e != null) {
                    return Reply.fail("You cannot apply to this work");
                }
                w.getJSONArray("models").put(new JSONObject().put("uid", uid).put("invStatus", "APPLY"));
                message(r.store, w, w.optString("cid"), user.optString("name") + " applied to " + w.optString("title"));
                return Reply.ok("You applied", null);
            }
            if (e == null || !"INVITE".equals(e.optString("invStatus")) || !"RC".equals(w.optString("workStatus"))
                    || !("ack".equals(status) || "refuse".equals(status))) {
                return Reply.fail("There is no invitation to answer");
            }
            boolean ack = "ack".equals(status);
            e.put("invStatus", ack ? "ACCEPT" : "REFUSE");
            message(r.store, w, w.optString("cid"), user.optString("name") + (ack ? " accepted" : " declined")
                    + " the invitation to " + w.optString("title"));
            return Reply.ok(ack ? "You accepted the invitation" : "You declined the invitation", null);
        });

        s.on("work/companyAction", r -> {
            JSONObject w = own(r);
            if (w == null) {
                return r.user() == null ? Reply.expired() : Reply.fail("The work does not exist");
            }
            String status = r.get("status"), workStatus = w.optString("workStatus");
            if ("cancel".equals(status)) {
                if (!"RC".equals(workStatus) && !"CF".equals(workStatus)) {
                    return Reply.fail("A paid work cannot be cancelled");
                }
                w.put("workStatus", "CL");
                for (String uid : uids(w, "APPLY", "INVITE", "ACCEPT")) {
                    message(r.store, w, uid, w.optString("title") + " was cancelled");
                }
                return Reply.ok("The work is cancelled", null);
            }
            String uid = r.get("uids[0]");
            JSONObject model = uid == null ? null : r.store.users.get(uid);
            if (model == null || model.optJSONObject("modelInfo") == null) {
                return Reply.fail("The model does not exist");
            }
            JSONObject e = entry(w, uid);
            String from = "invite".equals(status) ? null : "fail".equals(status) ? "ACCEPT" : "APPLY";
            String to = "invite".equals(status) ? "INVITE" : "accept".equals(status) ? "ACCEPT"
                    : "reject".equals(status) ? "REJECT" : "fail".equals(status) ? "FAIL_ACCEPT" : null;
            if (to == null || !"RC".equals(workStatus) && !"fail".equals(status)
                    || (from == null ? e != null : e == null || !from.equals(e.optString("invStatus")))) {
                return Reply.fail("This cannot be done now");
            }
            if (e == null) {
                e = new JSONObject().put("uid", uid);
                w.getJSONArray("models").put(e);
            }
            e.put("invStatus", to);
            if (r.get("csrn") != null) {
                e.put("csrn", r.get("csrn"));
            }
            String[] texts = {"invited you to", "signed you for", "turned down your application to", "dropped you from"};
            String[] states = {"INVITE", "ACCEPT", "REJECT", "FAIL_ACCEPT"};
            for (int i = 0; i < states.length; i++) {
                if (states[i].equals(to)) {
                    message(r.store, w, uid, r.user().optString("name") + " " + texts[i] + " " + w.optString("title"));
                }
            }
            return Reply.ok("Done", null);
        });

        s.on("work/confirmMdl", r -> {
            JSONObject w = own(r);
            if (w == null) {
                return r.user() == null ? Reply.expired() : Reply.fail("The work does not exist");
            }
            List<String> signed = uids(w, "ACCEPT");
            if (!"RC".equals(w.optString("workStatus")) || signed.isEmpty()) {
                return Reply.fail("Nobody is signed yet");
            }
            w.put("workStatus", "CF");
            for (String uid : signed) {
                message(r.store, w, uid, "You are confirmed for " + w.optString("title"));
            }
            return Reply.ok("The models are confirmed", null);
        });

        s.on("work/getAdvOrder", r -> order(r, "CF", true));
        s.on("work/getSettleOrder", r -> order(r, "PD", false));

        // [price per model, total, paid or to pay in advance, order id]; the order is priced anew by
        // getUpdPayInfo and paid by updOrder.
        s.on("work/getUpdPayInfo", r -> {
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            JSONObject o = r.store.orders.get(r.get("order.id"));
            if (o == null || !user.getString("id").equals(o.optString("cid")) || o.optBoolean("paid")) {
                return Reply.fail("The order does not exist");
            }
            JSONObject prices = o.getJSONObject("prices");
            for (int i = 0; r.get("order.item[" + i + "].uid") != null; i++) {
                double price = Double.parseDouble(r.get("order.item[" + i + "].price"));
                if (price <= 0 || !prices.has(r.get("order.item[" + i + "].uid"))) {
                    return Reply.fail("Wrong price");
                }
                prices.put(r.get("order.item[" + i + "].uid"), price);
            }
            double total = sum(prices);
            double amount = o.optBoolean("advance") ? total * ADVANCE : total - o.optDouble("prepaid", 0);
            o.put("amount", amount);
            String fee = money(amount);
            if (r.get("type") == null) {
                return Reply.ok("out_trade_no=\"" + o.getString("id") + "\"&subject=\"" + o.optString("title")
                        + "\"&total_fee=\"" + fee + "\"&sign=\"" + Integer.toHexString((o.getString("id") + fee).hashCode()) + "\"");
            }
            return new JSONObject().put("orderId", o.getString("id")).put("amount", fee).put("type", r.get("type"));
        });

        s.on("work/updOrder", r -> {
            JSONObject user = r.user();
            JSONObject o = r.store.orders.get(r.get("order.id"));
            if (user == null) {
                return Reply.expired();
            }
            if (o == null || !user.getString("id").equals(o.optString("cid")) || o.optBoolean("paid")) {
                return Reply.fail("The order does not exist");
            }
            JSONObject w = r.store.works.get(o.getString("wid"));
            o.put("paid", true);
            w.put("workStatus", o.optBoolean("advance") ? "PD" : "WC");
            JSONObject prices = o.getJSONObject("prices");
            for (String uid : uids(w, "ACCEPT")) {
                if (!o.optBoolean("advance")) {
                    r.store.money.add(new JSONObject().put("uid", uid).put("status", 4)
                            .put("amount", money(prices.optDouble(uid, 0))).put("createTime", now()).put("bname", w.opt("title")));
                }
                message(r.store, w, uid, w.optString("title") + (o.optBoolean("advance") ? ": the advance is paid" : ": you are paid"));
            }
            return Reply.ok("The order is paid", null);
        });

        s.on("work/comComment", r -> {
            JSONObject w = own(r);
            if (w == null) {
                return r.user() == null ? Reply.expired() : Reply.fail("The work does not exist");
            }
            if (!"WC".equals(w.optString("workStatus")) || w.optBoolean("comCommented")) {
                return Reply.fail("There is nothing to rate");
            }
            List<String> signed = uids(w, "ACCEPT");
            for (int i = 0; r.get("comment.item[" + i + "].cuid") != null; i++) {
                String uid = r.get("comment.item[" + i + "].cuid");
                if (signed.contains(uid)) {
                    rate(r.store.users.get(uid).getJSONObject("modelInfo"), r, i);
                    message(r.store, w, uid, r.user().optString("name") + " rated you for " + w.optString("title"));
                }
            }
            w.put("comCommented", true);
            rated(w);
            return Reply.ok("Thanks for rating", null);
        });

        s.on("work/mdlComment", r -> {
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            JSONObject w = r.store.works.get(r.get("wid"));
            String uid = user.getString("id");
            JSONObject e = w == null ? null : entry(w, uid);
            JSONArray done = w == null ? null : w.optJSONArray("mdlCommented");
            if (e == null || !"ACCEPT".equals(e.optString("invStatus")) || !"WC".equals(w.optString("workStatus"))
                    || has(done, uid)) {
                return Reply.fail("There is nothing to rate");
            }
            JSONObject company = r.store.users.get(w.optString("cid"));
            rate(company.getJSONObject("companyInfo"), r, 0);
            w.put("mdlCommented", (done == null ? new JSONArray() : done).put(uid));
            message(r.store, w, company.getString("id"), user.optString("name") + " rated " + w.optString("title"));
            rated(w);
            return Reply.ok("Thanks for rating", null);
        });

        // My recruiting works a model can still be invited to: [works, users].
        s.on("work/worklist", r -> {
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject w : r.store.works.values()) {
                if (user.getString("id").equals(w.optString("cid")) && "RC".equals(w.optString("workStatus"))
                        && entry(w, r.get("muid")) == null) {
                    found.add(0, w);
                }
            }
            return list(r.store, found, 0, found.size());
        });

        // Works by state ([works, users]) or, for "col", the collected users.
        s.on("my/item", r -> {
            JSONObject user = r.user();
            if (user == null) {
                return Reply.expired();
            }
            String uid = user.getString("id"), type = r.get("quType");
            int limit = r.getInt("limit", 9), from = r.getInt("page", 0) * limit;
            if ("col".equals(type)) {
                JSONArray coll = user.optJSONArray("coll"), page = new JSONArray();
                for (int i = from; coll != null && i < coll.length() && i < from + limit; i++) {
                    JSONObject u = r.store.users.get(coll.getString(i));
                    if (u != null) {
                        JSONObject o = new JSONObject();
                        for (String k : new String[]{"id", "head", "cert", "name", "gender", "modelInfo", "companyInfo", "level"}) {
                            o.putOpt(k, u.opt(k));
                        }
                        page.put(o);
                    }
                }
                return page;
            }
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject w : r.store.works.values()) {
                if (inState(w, uid, type)) {
                    found.add(0, w);
                }
            }
            return list(r.store, found, from, limit);
        });
    }

    /** The work of the request's "wid" when the requesting user published it, else null. */
    private static JSONObject own(Req r) throws Exception {
        JSONObject user = r.user();
        JSONObject w = r.store.works.get(r.get("wid"));
        return user == null || w == null || !user.getString("id").equals(w.optString("cid")) ? null : w;
    }

    private static Object order(Req r, String status, boolean advance) throws Exception {
        JSONObject w = own(r);
        if (w == null) {
            return r.user() == null ? Reply.expired() : Reply.fail("The work does not exist");
        }
        if (!status.equals(w.optString("workStatus"))) {
            return Reply.fail("There is nothing to pay now");
        }
        JSONObject req = w.getJSONArray("modelReq").getJSONObject(0);
        double price = req.optInt("price") * req.optInt("quantity", 1);
        JSONObject prices = new JSONObject(), adv = null;
        for (JSONObject o : r.store.orders.values()) {
            if (o.getString("wid").equals(w.getString("id")) && o.optBoolean("advance") && o.optBoolean("paid")) {
                adv = o;
            }
        }
        for (String uid : uids(w, "ACCEPT")) {
            prices.put(uid, adv == null ? price : adv.getJSONObject("prices").optDouble(uid, price));
        }
        double total = sum(prices);
        String oid = r.store.nextId("o");
        JSONObject o = new JSONObject().put("id", oid).put("wid", w.getString("id")).put("cid", w.optString("cid"))
                .put("title", w.optString("title")).put("advance", advance).put("prices", prices)
                .put("prepaid", adv == null ? 0 : adv.optDouble("amount"));
        r.store.orders.put(oid, o);
        String prepay = money(advance ? total * ADVANCE : o.getDouble("prepaid"));
        return new JSONArray().put(new JSONObject().put("price", money(price)).put("totalPrice", money(total))
                .put("prepay", prepay).put("oid", oid));
    }

    /** The rating item i of the request adds to the info's average score. */
    private static void rate(JSONObject info, Req r, int i) throws Exception {
        int count = info.optInt("scoreCount");
        double given = (r.getInt("comment.item[" + i + "].s1", 0) + r.getInt("comment.item[" + i + "].s2", 0)) / 2.0;
        double sum = info.optDouble("scoreSum", 0) + given;
        info.put("scoreCount", count + 1).put("scoreSum", sum).put("score", (int) Math.round(sum / (count + 1)));
    }

    /** Rated by the company and every signed model: the work is over. */
    private static void rated(JSONObject w) throws Exception {
        JSONArray done = w.optJSONArray("mdlCommented");
        if (w.optBoolean("comCommented") && (done == null ? 0 : done.length()) >= uids(w, "ACCEPT").size()) {
            w.put("workStatus", "CE");
        }
    }

    static boolean inState(JSONObject w, String uid, String type) throws Exception {
        String status = w.optString("workStatus");
        if (uid.equals(w.optString("cid"))) {
            boolean over = "CE".equals(status) || "CL".equals(status) || w.optBoolean("comCommented");
            return "get".equals(type) ? "RC".equals(status)
                    : "wfp".equals(type) ? "CF".equals(status) || "PD".equals(status)
                    : "com".equals(type) ? "WC".equals(status) && !w.optBoolean("comCommented")
                    : "fin".equals(type) && over;
        }
        JSONObject e = entry(w, uid);
        if (e == null) {
            return false;
        }
        String state = e.optString("invStatus");
        JSONArray done = w.optJSONArray("mdlCommented");
        boolean commented = has(done, uid);
        boolean signed = "ACCEPT".equals(state);
        return "apl".equals(type) ? ("APPLY".equals(state) || "INVITE".equals(state)) && "RC".equals(status)
                : "con".equals(type) ? signed && ("RC".equals(status) || "CF".equals(status) || "PD".equals(status))
                : "com".equals(type) ? signed && "WC".equals(status) && !commented
                : "fin".equals(type) && ("CE".equals(status) || "CL".equals(status) || commented
                || !signed && !"RC".equals(status) || "REFUSE".equals(state) || "REJECT".equals(state) || "FAIL_ACCEPT".equals(state));
    }

    static int companyButton(JSONObject w) throws Exception {
        switch (w.optString("workStatus")) {
            case "RC":
                return uids(w, "ACCEPT").isEmpty() ? 10 : 11;
            case "CF":
                return 1;
            case "PD":
                return 2;
            case "WC":
                return w.optBoolean("comCommented") ? 20 : 3;
            default:
                return 20;
        }
    }

    static int modelButton(JSONObject w, String uid) throws Exception {
        String status = w.optString("workStatus");
        JSONObject e = uid == null ? null : entry(w, uid);
        String state = e == null ? null : e.optString("invStatus");
        boolean open = "RC".equals(status);
        if ("CL".equals(status)) {
            return 20;
        }
        if (state == null) {
            return open ? 5 : 20;
        }
        switch (state) {
            case "APPLY":
                return open ? 21 : 20;
            case "INVITE":
                return open ? 6 : 20;
            case "ACCEPT":
                JSONArray done = w.optJSONArray("mdlCommented");
                boolean commented = has(done, uid);
                return "WC".equals(status) ? (commented ? 13 : 8) : "CE".equals(status) ? 13 : 7;
            default:
                return 20;
        }
    }

    static JSONArray steps(JSONObject w) throws Exception {
        String[] titles = "CL".equals(w.optString("workStatus")) ? new String[]{"Published", "Cancelled"}
                : new String[]{"Published", "Models confirmed", "Advance paid", "Settled", "Rated"};
        JSONArray steps = new JSONArray();
        for (String t : titles) {
            steps.put(new JSONObject().put("title", t).put("subTitle", ""));
        }
        steps.getJSONObject(0).put("subTitle", w.optString("createTime").length() >= 10 ? w.optString("createTime").substring(0, 10) : "");
        return steps;
    }

    static int stepIndex(JSONObject w) {
        int i = "RC CF PD WC CE".indexOf(w.optString("workStatus"));
        return "CL".equals(w.optString("workStatus")) ? 1 : i < 0 ? 0 : i / 3;
    }

    static JSONObject entry(JSONObject w, String uid) throws Exception {
        JSONArray models = w.optJSONArray("models");
        for (int i = 0; models != null && uid != null && i < models.length(); i++) {
            if (uid.equals(models.getJSONObject(i).optString("uid"))) {
                return models.getJSONObject(i);
            }
        }
        return null;
    }

    static List<String> uids(JSONObject w, String... states) throws Exception {
        List<String> found = new ArrayList<String>();
        JSONArray models = w.optJSONArray("models");
        List<String> wanted = java.util.Arrays.asList(states);
        for (int i = 0; models != null && i < models.length(); i++) {
            if (wanted.contains(models.getJSONObject(i).optString("invStatus"))) {
                found.add(models.getJSONObject(i).getString("uid"));
            }
        }
        return found;
    }

    /** {id, head, name, cert} of the work's models in the states. */
    private static JSONArray basics(Store store, JSONObject w, String... states) throws Exception {
        JSONArray list = new JSONArray();
        for (String uid : uids(w, states)) {
            JSONObject u = store.users.get(uid);
            if (u != null) {
                list.put(new JSONObject().put("id", uid).put("head", u.opt("head")).put("name", u.opt("name"))
                        .put("cert", u.optInt("cert")));
            }
        }
        return list;
    }

    private static JSONArray list(Store store, List<JSONObject> works, int from, int limit) throws Exception {
        JSONArray page = new JSONArray();
        JSONObject users = new JSONObject();
        for (int i = from; i < works.size() && i < from + limit; i++) {
            JSONObject w = works.get(i);
            page.put(new JSONObject(w.toString()).put("modelsCount", uids(w, "APPLY", "ACCEPT").size()));
            putUser(users, store, w.optString("cid"));
        }
        return new JSONArray().put(page).put(users);
    }

    private static void putUser(JSONObject users, Store store, String uid) throws Exception {
        JSONObject u = store.users.get(uid);
        if (u != null) {
            users.put(uid, AccountApi.sent(u));
        }
    }

    /** A work message to a user, which my/message lists. */
    static void message(Store store, JSONObject w, String uid, String text) throws Exception {
        store.messages.add(new JSONObject().put("uid", uid).put("message", text).put("createTime", now())
                .put("msgType", "WORK").put("wid", w.getString("id")).put("cid", w.optString("cid")));
    }

    static boolean has(JSONArray list, String value) {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (value.equals(list.optString(i))) {
                return true;
            }
        }
        return false;
    }

    static double sum(JSONObject prices) throws Exception {
        double total = 0;
        for (Iterator<String> it = prices.keys(); it.hasNext(); ) {
            total += prices.getDouble(it.next());
        }
        return total;
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
