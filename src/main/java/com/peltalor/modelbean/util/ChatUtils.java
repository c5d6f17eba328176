package com.peltalor.modelbean.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ConversationActivity;
import com.peltalor.modelbean.activity.LoginActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Customer service: by phone, or as an online chat with the service account.
 */
public class ChatUtils {

    /**
     * The IM id of the customer service; ChatInfoManager names ids starting with "KEFU" locally.
     */
    static final String CUSTOMER_SERVICE_ID = "KEFU_MODELBEAN";

    public static void dialCustomerService(Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + context.getString(R.string.contact_phone)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the chat with the customer service, connecting the IM first if it is not connected.
     * A logged-out user is sent to the login screen.
     */
    public static void connectAndOpenChat(Context context) {
        ModelBeanApplication app = ModelBeanApplication.getInstance();
        if (app.getUserBean() == null) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        if (app.getConversationUpdate()) {
            openChat(context);
        } else {
            RongIM.connect(app.getUserBean().getDgtoken(), new ServiceConnectCallback(context));
        }
    }

    static void openChat(Context context) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.setAction(Conversation.ConversationType.CUSTOMER_SERVICE.getName().toLowerCase());
        intent.putExtra("id", CUSTOMER_SERVICE_ID);
        intent.putExtra("title", context.getString(R.string.online_customer_service));
        context.startActivity(intent);
    }

    static class ServiceConnectCallback extends RongIMClient.ConnectCallback {
        final Context context;

        ServiceConnectCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(String userId) {
            ModelBeanApplication.getInstance().setConversationUpdate(true);
            openChat(context);
        }

        @Override
        public void onTokenIncorrect() {
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            Toast.makeText(context, context.getString(R.string.connect_rong_error), Toast.LENGTH_SHORT).show();
        }
    }
}
