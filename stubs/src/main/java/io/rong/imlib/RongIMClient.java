// Stand-in for the Rong Cloud IMLib client types the app names (io.rong.imlib.RongIMClient): the connect
// callback, the error code, the receive listeners and the send callback. The client itself is the
// in-process io.rong.imkit.RongIMClientWrapper.
package io.rong.imlib;

import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

public class RongIMClient {

    public enum ErrorCode {
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage message);
    }

    public interface SendMessageCallback {
    }
}
