/*
 * Connection callback for RongIMClient. A successful connect sets the application's
 * conversation-update flag through onConnected; token and other errors are ignored.
 */
package com.peltalor.modelbean;

import io.rong.imlib.RongIMClient;

class ConnectionCallback extends RongIMClient.ConnectCallback {
    ConnectionCallback(ModelBeanApplication application) {
        this.application = application;
    }

    final ModelBeanApplication application;

    @Override
    public void onTokenIncorrect() {
    }

    @Override
    public void onSuccess(String userId) {
        onConnected(userId);
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
    }

    /**
     * The connected user id is not used; the method only sets the flag to true.
     */
    public void onConnected(String userId) {
        application.setConversationUpdate(true);
    }
}
