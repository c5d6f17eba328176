/* Part of the server stand-in (see StubServer): one decrypted API request. */
package com.peltalor.modelbean.server;

import org.json.JSONObject;

import java.util.Map;

public class Req {
    public final StubServer server;
    public final Store store;
    public final String path;
    public final Map<String, String> params;

    Req(StubServer server, String path, Map<String, String> params) {
        this.server = server;
        this.store = server.store;
        this.path = path;
        this.params = params;
    }

    public String get(String key) {
        return params.get(key);
    }

    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    /** The stored user whose token came with the request, or null. */
    public JSONObject user() {
        String uid = store.tokens.get(String.valueOf(params.get("token")));
        return uid == null ? null : store.users.get(uid);
    }
}
