/*
 * Callback for the RongIM connection made from WorkDetailActivity. On success it sets the app's
 * conversation-update flag and opens the group chat through openGroupChat. An error only shows a
 * toast, and an incorrect token does nothing.
 */
package com.peltalor.modelbean.activity;

import android.widget.Toast;

import com.peltalor.modelbean.R;

import io.rong.imlib.RongIMClient;

class RongConnectCallback extends RongIMClient.ConnectCallback {
    final WorkDetailActivity activity;

    RongConnectCallback(WorkDetailActivity activity) {
        this.activity = activity;
    }

    public void onTokenIncorrect() {
    }

    public void onSuccess(String userid) {
        onConnected(userid);
    }

    public void onError(RongIMClient.ErrorCode errorCode) {
        Toast.makeText(activity, activity.getString(R.string.connect_rong_error), Toast.LENGTH_SHORT).show();
    }

    public void onConnected(String userid) {
        // 处理连接完接的逻辑
        activity.app.setConversationUpdate(true);
        activity.openGroupChat();// 调用投递方法
    }

};
