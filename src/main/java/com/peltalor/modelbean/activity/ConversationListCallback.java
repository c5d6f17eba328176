package com.peltalor.modelbean.activity;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.peltalor.modelbean.R;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

class ConversationListCallback implements Handler.Callback {
    final ConversationListActivity activity;

    ConversationListCallback(ConversationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        switch (msg.what) {
            case 0:
                ConversationListFragment fragment = (ConversationListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.conversation_list);
                Uri uri = Uri.parse("rong://" + activity.getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversationlist")
                        .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                        .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false").build();
                fragment.setUri(uri);
                break;
        }
        // Queued 0 messages are dropped after handling, and returning false lets the Handler's own
        // handleMessage run as well.
        activity.uiHandler.removeMessages(0);
        return false;
    }
}
