/*
 * Fetches display data for a ConversationActivity and always ends by sending message 0 to its
 * uiHandler. For a group it stores the title and caches a UserInfo in the helper for each listed
 * member. Otherwise it fetches one user, caches that user in the helper and in RongIM's cache, and
 * uses the name as the title. The handler later reads activity.title.
 */
package com.peltalor.modelbean.activity;

import android.net.Uri;

import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ConversationInfoLoader implements Runnable {
    final ConversationActivity activity;

    ConversationInfoLoader(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The action is compared with the lowercase name of RongIM's GROUP type, and any other
        // action is treated as a single-user chat.
        if (activity.action.equals(Conversation.ConversationType.GROUP.getName().toLowerCase())) {
            ResultBean result = NetworkUtil.requestApi("group/getDgInfoByGp", "gid", activity.targetId);
            if (result != null && result.getSuccess() == 1) {
                try {
                    // The data is read as a JSON array whose element 0 is the title and whose
                    // element 1 is an object keyed by user id, each value holding name and head.
                    JSONArray jsonArray = new JSONArray(result.getData());
                    activity.title = jsonArray.optString(0);
                    JSONObject usersJson = jsonArray.optJSONObject(1);
                    // If element 1 is missing or not an object, an empty object is used, so the
                    // loop runs zero times and only the title is set.
                    if (usersJson == null) {
                        usersJson = new JSONObject();
                    }
                    Iterator<String> userIdItr = usersJson.keys();
                    while (userIdItr.hasNext()) {
                        String userId = userIdItr.next();
                        // getJSONObject throws on a value that is not an object, which ends the
                        // loop; members cached before that point stay cached.
                        JSONObject userObj = usersJson.getJSONObject(userId);
                        if (userObj.has("name") && userObj.has("head")) {
                            String userPortrait = userObj.getString("head");
                            UserInfo user = new UserInfo(userId, userObj.getString("name"), userPortrait != null && userPortrait.toLowerCase().startsWith("http://") ? Uri.parse(userPortrait + "!w128") : null);
                            activity.helper.cacheUserInfo(userId, user);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Sent even when the request fails, so the handler still runs and shows whatever title
            // is already set.
            activity.uiHandler.sendEmptyMessage(0);
        } else {
            ResultBean result = NetworkUtil.requestApi("group/getUserInfoById", "uid", activity.targetId);
            // Every path assigns user, with an empty name and null portrait after a failed request
            // or a parse error, so targetId is always cached.
            UserInfo user;
            if (result != null && result.getSuccess() == 1) {
                try {
                    JSONArray jsonArray = new JSONArray(result.getData());
                    String userPortraitOrNull = jsonArray.optString(1);
                    activity.title = jsonArray.optString(0);
                    user = new UserInfo(activity.targetId, activity.title, userPortraitOrNull != null && userPortraitOrNull.startsWith("http://") ? Uri.parse(userPortraitOrNull + "!w128") : null);
                } catch (JSONException e) {
                    user = new UserInfo(activity.targetId, "", null);
                    e.printStackTrace();
                }
            } else {
                user = new UserInfo(activity.targetId, "", null);
            }
            activity.helper.cacheUserInfo(activity.targetId, user);
            // Only this branch also pushes the user into RongIM's own user info cache.
            RongIM.getInstance().refreshUserInfoCache(user);
            activity.uiHandler.sendEmptyMessage(0);
        }
    }
}
