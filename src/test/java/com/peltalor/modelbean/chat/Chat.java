package com.peltalor.modelbean.chat;

import static com.peltalor.modelbean.TestSupport.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltalor.modelbean.server.StubServer;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Small steps the chat tests share. */
class Chat {

    static RongIMClientWrapper im() {
        return RongIM.getInstance().getRongIMClient();
    }

    /** Logs in as the model uid and waits until the IM stand-in has connected with the user's IM token. */
    static JSONObject loginAndConnect(String uid, String name) {
        return loginAndConnect(uid, name, false);
    }

    /** The same as a company or a model. */
    static JSONObject loginAndConnect(String uid, String name, boolean company) {
        JSONObject user = loginAs(uid, name, company);
        idleUntil(() -> app().getConversationUpdate());
        return user;
    }

    /** A user the server knows, with IM id = uid. */
    static void seedUser(StubServer s, String uid, String name) throws Exception {
        s.store.users.put(uid, new JSONObject().put("id", uid).put("name", name).put("uid4dg", uid)
                .put("head", s.url("files/head-" + uid + ".jpg")).put("cert", 1));
    }

    /** The texts of a list's rows as the list shows them. */
    static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (t.length() > 0) {
                    sb.append(sb.length() > 0 ? "|" : "").append(t);
                }
            }
        }
        return sb.toString();
    }

    /** Clicks row i of a list the way a tap does. */
    static void clickRow(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }
}
