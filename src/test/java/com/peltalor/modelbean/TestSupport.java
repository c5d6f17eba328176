package com.peltalor.modelbean;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltalor.modelbean.server.StubServer;
import com.peltalor.modelbean.util.JsonParser;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Shared by the tests: the server stand-in, waiting for the app's worker threads, starting and reading screens. */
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
        long end = System.currentTimeMillis() + 30000;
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

    /** Runs the main looper, its clock moving on (layout, list scrolling), until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.call();
        });
    }

    public static ModelBeanApplication app() {
        return (ModelBeanApplication) RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen the given one just asked for (startActivity or startActivityForResult). */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return start(type, intent);
    }

    /** The next screen the activity started, or null. */
    public static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(int res) {
        return app().getString(res);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first TextView under root whose text or hint is the given text. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView) {
            TextView t = (TextView) root;
            if (text.equals(t.getText().toString()) || (t.getHint() != null && text.equals(t.getHint().toString()))) {
                return t;
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view under root of the type, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Rows of a list, without its header and footer views. */
    public static int rows(Activity a, int listId) {
        ListView list = (ListView) a.findViewById(listId);
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A real JPEG photo in the app's cache folder. */
    public static String photo(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        File file = new File(app().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    /** A message another user (sender) sent, as the IM stand-in delivers it to the conversation targetId. */
    public static void received(Conversation.ConversationType type, String targetId, String sender, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(sender);
        RongIM.getInstance().getRongIMClient().deliver(message);
    }

    /** Makes the server give no answer: the app is pointed at a path the stand-in does not serve. */
    public static void noAnswer(StubServer s) {
        System.setProperty("modelbean.server", s.url("down/"));
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences(app().getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /**
     * Seeds a user in the stand-in's store (account = uid, password "secret", token "token-"+uid, IM token
     * "dg-"+uid known to the IM stand-in as register makes it) and
     * logs the running app in as the login does: prefs "account", "token", "user" (the user JSON as
     * the server sends it, without account and password), app.token and app.saveUser. A company
     * user has companyInfo and takes the role "fm" (find models), a model has modelInfo and takes
     * "fw". Returns the store's user object.
     */
    public static JSONObject loginAs(String uid, String name, boolean company) {
        try {
            StubServer s = server == null ? server() : server;
            JSONObject user = new JSONObject().put("id", uid).put("name", name)
                    .put("head", s.url("files/head-" + uid + ".jpg")).put("cert", 1).put("level", "1")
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
            RongIM.tokens.put("dg-" + uid, uid);
            ModelBeanApplication app = app();
            String action = company ? "fm" : "fw";
            JSONObject sent = new JSONObject(user.toString());
            sent.remove("account");
            sent.remove("password");
            String json = sent.toString();
            prefs().edit().putString("account", uid).putString("token", token).putString("action", action).commit();
            app.token = token;
            app.action = action;
            app.saveUser(JsonParser.getInstance().parseUserInfo(json), json);
            return user;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
