/*
 * Finishes, on the UI thread, the group-chat opening that GroupUserInfoThread started. After the
 * loading dialog is hidden, a null result gives the timeout toast and success code 1 opens
 * ConversationActivity for the group id the thread parsed. Any other code shows the server
 * message, and code 2 also clears the stored user and opens login.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

import io.rong.imlib.model.Conversation;

class ConversationOpenRunnable implements Runnable {
    final GroupUserInfoThread owner;
    final ResultBean result;
    final String conversationId;

    ConversationOpenRunnable(GroupUserInfoThread owner, ResultBean result, String id) {
        super();
        this.owner = owner;
        this.result = result;
        this.conversationId = id;
    }

    public void run() {
        if (owner.activity.loadingDialog.isShowing()) {
            owner.activity.loadingDialog.dismiss();
        }
        if (result == null) {
            // 未联网或其他原因报警
            Toast.makeText(owner.activity, owner.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        } else if (result.getSuccess() == 1) {
            // 打开群聊（可能无信息）
            Intent intent = new Intent(owner.activity, ConversationActivity.class);
            // The id is null when the reply data could not be parsed as a JSON array, and the chat
            // screen is still started with it.
            intent.putExtra("id", conversationId);
            intent.putExtra("title", String.format(owner.activity.getString(R.string.work_conversation_title), owner.activity.work.getTitle()));
            // The action carries the conversation type as the lowercased name of the group type.
            intent.setAction(Conversation.ConversationType.GROUP.getName().toLowerCase());
            owner.activity.startActivity(intent);
        } else {
            // 显示加载错误
            Toast.makeText(owner.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
            if (result.getSuccess() == 2) {// 需要重新登录
                owner.activity.app.saveUser(null, null);
                Intent intent = new Intent(owner.activity, LoginActivity.class);
                owner.activity.startActivity(intent);
            }
        }
    }
};
