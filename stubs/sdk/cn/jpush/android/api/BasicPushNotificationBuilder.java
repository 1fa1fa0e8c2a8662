/*
 * Stand-in for the JPush SDK's BasicPushNotificationBuilder: how pushed notifications sound and
 * vibrate. Nothing is pushed through the local stand-in, so it changes nothing.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

public class BasicPushNotificationBuilder {

    public int notificationDefaults = Notification.DEFAULT_ALL;

    public BasicPushNotificationBuilder(Context context) {
    }
}
