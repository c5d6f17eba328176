/*
 * Background thread that fetches the group id and member profiles for the work whose id is in the
 * intent action, then hands the id to ConversationOpenRunnable. The reply data is read as a JSON
 * array whose first item is the group id and whose second is an object keyed by user id. Each
 * member is cached in the activity's chatInfoManager only when it has both name and head.
 */
package com.peltalor.modelbean.activity;

import android.net.Uri;

import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

import io.rong.imlib.model.UserInfo;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GroupUserInfoThread extends Thread {
    final WorkDetailActivity activity;

    GroupUserInfoThread(WorkDetailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // 请求群组和用户信息
        ResultBean result = NetworkUtil.requestApi("group/getDgInfo", "token", activity.app.token, "wid", activity.getIntent().getAction());
        String id = null;
        if (result != null && result.getSuccess() == 1) {
            try {
                // 加载用户信息
                JSONArray jsonData = new JSONArray(result.getData());
                id = jsonData.optString(0);
                JSONObject users = jsonData.optJSONObject(1);
                Iterator iterator = users.keys();
                while (iterator.hasNext()) {
                    String userId = (String) iterator.next();
                    JSONObject userInfo = users.getJSONObject(userId);
                    if (userInfo.has("name") && userInfo.has("head")) {
                        // 更新到用户信息中
                        String avatar = userInfo.getString("head");
                        activity.chatInfoManager.cacheUserInfo(userId, new UserInfo(userId, userInfo.getString("name"), (avatar != null && avatar.toLowerCase().startsWith("http://") ? Uri.parse(avatar) : null)));
                    }// 缺失用户信息时不做处理
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 返回
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new ConversationOpenRunnable(this, result, id));
        }
    }
};
