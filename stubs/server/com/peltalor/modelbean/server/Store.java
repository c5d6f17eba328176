/* Part of the server stand-in (see StubServer): everything it keeps, in memory. */
package com.peltalor.modelbean.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    /** uid -> user object in the shape JsonParser.fillUser reads, plus "account" and "password". */
    public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    /** token -> uid */
    public final Map<String, String> tokens = new HashMap<String, String>();
    /** work id -> work object in the shape JsonParser.parseWork reads. */
    public final Map<String, JSONObject> works = new LinkedHashMap<String, JSONObject>();
    /** system and work messages, newest last: {uid, message, createTime, msgType, wid, cid} */
    public final List<JSONObject> messages = new ArrayList<JSONObject>();
    /** banners and news, newest last: {id, type ("WEB", "NEWS", ...), title, url, cover, createTime};
     *  a detail also holds paragraph [{text}|{photo}] and, for VOTE, voteModel [{vid, uid, photo, count}] */
    public final List<JSONObject> news = new ArrayList<JSONObject>();
    /** magazines, newest last: {uid, title, photo[], star, cover} */
    public final List<JSONObject> magazines = new ArrayList<JSONObject>();
    /** event sign-ups: {nid, name, phone, address} */
    public final List<JSONObject> registrations = new ArrayList<JSONObject>();
    /** uploaded files by key */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** phone -> the SMS code the gateway would have sent */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    /** feedback sent by the app: {uid, feedBack, contact} */
    public final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
    /** skill certification requests: {uid, code, memo, photo[], video[]} */
    public final List<JSONObject> skillRequests = new ArrayList<JSONObject>();
    /** money moves per user, newest last: {uid, status, amount, createTime, bname, account, alipayName};
     *  status 4-7 is money in (4 = a settled job payment), 1-3 money out (1/2 withdrawal done/pending) */
    public final List<JSONObject> money = new ArrayList<JSONObject>();
    /** work orders by id: {id, wid, cid, title, advance, prices {uid: price}, prepaid, amount, paid} */
    public final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    /** bank cards: {cid, uid, cname, cno, bkname, phoneNo} */
    public final List<JSONObject> cards = new ArrayList<JSONObject>();
    /** the newest app version, which config/version reports to older clients */
    public int versionCode = 1;
    public String versionName = "1.0";
    private int ids;

    public synchronized String nextId(String prefix) {
        return prefix + (++ids);
    }
}
