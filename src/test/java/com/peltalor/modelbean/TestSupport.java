package com.peltalor.modelbean;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.peltalor.modelbean.server.StubServer;
import com.peltalor.modelbean.util.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Shared by the tests: the server stand-in, and waiting for the app's worker threads. */
public class TestSupport {

    private static StubServer server;

    /** The server stand-in, started once, emptied for each caller, with the app pointed at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            // the tests reach no outside host: anything but this machine goes to a closed local port
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "9");
            System.setProperty("http.nonProxyHosts", "localhost|127.*");
            server = StubServer.start();
        }
        server.reset();
        server.pointAppHere();
        return server;
    }

    /** Runs the main looper until the condition holds (the app works on plain threads). */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception notYet) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Seeds a user in the stand-in's store (account = uid, password "secret", token "token-"+uid) and
     * logs the running app in as the login does: prefs "account", "token", "user" (the user JSON as
     * the server sends it, without account and password), app.token and app.saveUser. A company
     * user has companyInfo and takes the role "fm" (find models), a model has modelInfo and takes
     * "fw". Returns the store's user object.
     */
    public static JSONObject loginAs(String uid, String name, boolean company) {
        try {
            StubServer s = server == null ? server() : server;
            JSONObject user = new JSONObject().put("id", uid).put("name", name)
                    .put("head", s.url("files/head-" + uid + ".jpg")).put("cert", 0).put("level", "1")
                    .put("gender", company ? "MALE" : "FEMALE").put("phone", uid).put("coll", new JSONArray())
                    .put("dgtoken", "dg-" + uid).put("uid4dg", uid).put("account", uid).put("password", "secret");
            if (company) {
                user.put("companyInfo", new JSONObject().put("score", 0));
            } else {
                user.put("modelInfo", new JSONObject().put("score", 0).put("height", 170).put("bust", 85)
                        .put("waist", 60).put("hips", 88).put("weight", 50).put("shoes", 37).put("cup", "B"));
            }
            String token = "token-" + uid;
            s.store.users.put(uid, user);
            s.store.tokens.put(token, uid);
            ModelBeanApplication app = (ModelBeanApplication) RuntimeEnvironment.getApplication();
            String action = company ? "fm" : "fw";
            JSONObject sent = new JSONObject(user.toString());
            sent.remove("account");
            sent.remove("password");
            String json = sent.toString();
            app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                    .putString("account", uid).putString("token", token).putString("action", action).commit();
            app.token = token;
            app.action = action;
            app.saveUser(JsonParser.getInstance().parseUserInfo(json), json);
            return user;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
