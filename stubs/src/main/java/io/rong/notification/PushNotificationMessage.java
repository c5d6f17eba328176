// Stand-in for the Rong Cloud push notification (io.rong.notification.PushNotificationMessage); the
// in-process IM stand-in has no offline pushes, so none is ever made.
package io.rong.notification;

public class PushNotificationMessage {
}
