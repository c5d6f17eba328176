/*
 * Pool job that requests a user's name and portrait by id, caches the resulting UserInfo and
 * pushes it to RongIM, then frees its slot and in-flight mark.
 */
package com.peltalor.modelbean.util;

import android.net.Uri;

import com.peltalor.modelbean.bean.ResultBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;

class UserInfoTask implements Runnable {
    final String userId;
    final ChatInfoManager.InfoFetcher fetcher;

    UserInfoTask(ChatInfoManager.InfoFetcher fetcher, String userId) {
        this.fetcher = fetcher;
        this.userId = userId;
    }

    @Override
    public void run() {
        UserInfo user;
        ResultBean result = NetworkUtil.requestApi("group/getUserInfoById", "uid", userId);
        if (result != null && result.getSuccess() == 1) {
            try {
                JSONArray array = new JSONArray(result.getData());
                String icon = array.optString(1);
                user = new UserInfo(userId, array.optString(0), icon != null && icon.startsWith("http://") ? Uri.parse(icon + "!w128") : null);
            } catch (JSONException e) {
                user = new UserInfo(userId, "", null);
                e.printStackTrace();
            }
        } else {
            // A failed request still caches an empty-name entry. Because cacheUserInfo never
            // overwrites, this id is not fetched again.
            user = new UserInfo(userId, "", null);
        }

        fetcher.owner.cacheUserInfo(userId, user);
        // Refreshed here as well, so RongIM receives this value even when cacheUserInfo kept an
        // older entry.
        RongIM.getInstance().refreshUserInfoCache(user);
        fetcher.slots.release();
        fetcher.inFlight.remove(userId);
    }
}
