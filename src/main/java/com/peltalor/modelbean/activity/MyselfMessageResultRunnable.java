/*
 * Applies a message page result on the UI thread. It hides the loading view and, for code 60, the
 * load-more footer. On success it clears the RongIM SYSTEM conversations, broadcasts a
 * conversation update and shows the messages; otherwise it toasts a timeout or server message. A
 * success value of 2 also opens LoginActivity with request code 1.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

class MyselfMessageResultRunnable implements Runnable {
    final MyselfMessageLoadThread loadThread;
    final ResultBean result;
    final ArrayList list;

    MyselfMessageResultRunnable(MyselfMessageLoadThread loadThread, ResultBean result, ArrayList list) {
        this.loadThread = loadThread;
        this.result = result;
        this.list = list;
    }

    @Override
    public void run() {
        View loadingView = loadThread.activity.findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);
        // Only a load-more (code 60) has shown the footer and started the list view's loading
        // state, so only it undoes them.
        switch (loadThread.requestCode) {
            case 60:
                View footView = loadThread.activity.findViewById(R.id.scroll_foot);
                footView.setVisibility(View.GONE);
                loadThread.activity.listView.resetLoading();
                break;
        }

        if (result == null) {
            Toast.makeText(loadThread.activity,
                    loadThread.activity.getString(R.string.connect_timeout),
                    Toast.LENGTH_SHORT).show();
        } else if (result.getSuccess() == 1) {
            // Clears SYSTEM conversations in the RongIM client only once the message page has
            // loaded successfully. The broadcast with action
            // "peltalor.modelbean.activity_conversation.update" is then sent before the list is
            // shown.
            RongIM.getInstance().getRongIMClient().clearConversations(Conversation.ConversationType.SYSTEM);
            Intent intent = new Intent("peltalor.modelbean.activity_conversation.update");
            loadThread.activity.sendBroadcast(intent);
            // showMessages receives whatever the thread parsed, which may be null or empty.
            MyselfMessageActivity.showMessages(loadThread.activity, list);
        } else {
            // Session expired: clear the stored user and ask for a new login
            if (result.getSuccess() == 2) {
                ((ModelBeanApplication) loadThread.activity.getApplication()).saveUser(null, null);
                Intent intent = new Intent(loadThread.activity, LoginActivity.class);
                loadThread.activity.startActivityForResult(intent, 1);
            }
            // The server message is shown for every non-success result, including the re-login
            // case.
            Toast.makeText(loadThread.activity, result.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
