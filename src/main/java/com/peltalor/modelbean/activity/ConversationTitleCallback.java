/*
 * Handler callback for ConversationActivity: it closes the loading dialog and, on message 0,
 * copies activity.title into the conversation_title view.
 */
package com.peltalor.modelbean.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.peltalor.modelbean.R;

class ConversationTitleCallback implements Handler.Callback {
    final ConversationActivity activity;

    ConversationTitleCallback(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        switch (msg.what) {
            case 0:
                TextView title = (TextView) activity.findViewById(R.id.conversation_title);
                title.setText(activity.title);
                break;
        }
        // Clears any queued message 0 on workHandler; returning false lets the Handler's own
        // handleMessage run afterwards.
        activity.workHandler.removeMessages(0);
        return false;
    }
}
