/* Part of the server stand-in (see StubServer): the {success, message, data} envelope. */
package com.peltalor.modelbean.server;

import org.json.JSONException;
import org.json.JSONObject;

public class Reply {
    final int success;
    final String message;
    final Object data;

    private Reply(int success, String message, Object data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply(1, "", data);
    }

    /** Success with a message the app shows. */
    public static Reply ok(String message, Object data) {
        return new Reply(1, message, data);
    }

    public static Reply fail(String message) {
        return new Reply(0, message, null);
    }

    /** The login has expired (success 2). */
    public static Reply expired() {
        return new Reply(2, "login expired", null);
    }

    JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject().put("success", success).put("message", message);
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }
}
