/*
 * Push listener for RongIMClient that returns true for every incoming push notification without
 * reading it or using the stored application.
 */
package com.peltalor.modelbean;

import io.rong.imlib.RongIMClient;
import io.rong.notification.PushNotificationMessage;

class PushMessageListener implements RongIMClient.OnReceivePushMessageListener {
    PushMessageListener(ModelBeanApplication application) {
        this.application = application;
    }

    final ModelBeanApplication application;

    @Override
    public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {
        return true;
    }
}
