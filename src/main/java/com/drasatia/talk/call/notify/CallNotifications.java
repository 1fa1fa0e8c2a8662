/*
 * Builds and posts one ongoing call notification that reopens the call screen when tapped, for
 * incoming or outgoing video and voice calls. Both show methods fill the same builder fields, then
 * choose the intent's action by callType: 1 gives a video action, and any other value goes through
 * a voice builder that also adds a startMode extra. Every notification is posted under
 * NOTIFICATION_ID, so an outgoing one replaces an incoming one and the reverse. Each public method
 * first fills the cached NotificationManager from the given Context, and a failure while showing
 * is printed, not thrown.
 */
package com.drasatia.talk.call.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.CallInActivity;

/**
 * 语音、视频电话通知Notification管理
 */
public class CallNotifications {
    /**
     * Incoming and outgoing notifications share this id, so cancelNotification(context,
     * NOTIFICATION_ID) removes whichever is showing.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * Filled once from the first Context passed in and reused by every later call.
     */
    private static NotificationManager notificationManager;

    public static void showVideoIncallNotification(Context context, int callType, String nickname, String notificationText,
                                                   Intent intent) {
        try {
            initNotificationManager(context);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.icon_call_small);
            builder.setTicker(notificationText);
            builder.setContentTitle(nickname);
            builder.setContentText(notificationText);
            builder.setWhen(System.currentTimeMillis());
            // callType 1 sets the video action, and any other value, such as 0, takes the voice
            // path. A caller's intent keeps its component and extras, and only its action is
            // replaced.
            if (callType == 1) {
                if (intent == null) {
                    intent = new Intent(CallActions.ACTION_VIDEO_INCALL);
                } else {
                    intent.setAction(CallActions.ACTION_VIDEO_INCALL);
                }
            } else {
                intent = buildVoipIncallIntent(intent);
            }
            // setFlags replaces any flags already on a caller's intent. NEW_TASK lets the activity
            // start from the notification outside any task, and CLEAR_TOP brings an existing
            // instance forward instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Both show methods use the same request code with FLAG_UPDATE_CURRENT, so a matching
            // PendingIntent that already exists gets the new extras rather than keeping the old
            // ones.
            PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            Notification notification = builder.build();
            // Assigning the field replaces all flags the builder set with FLAG_NO_CLEAR alone, so
            // swipe and clear-all leave it in place and only cancelNotification removes it.
            notification.flags = Notification.FLAG_NO_CLEAR;
            notificationManager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showVideoOutcallNotification(Context context, int callType, String nickname, String notificationText,
                                                    Intent intent) {
        try {
            initNotificationManager(context);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.icon_call_small);
            builder.setTicker(notificationText);
            builder.setContentTitle(nickname);
            builder.setContentText(notificationText);
            builder.setWhen(System.currentTimeMillis());
            // Same choice as the incoming case, with the outgoing actions.
            if (callType == 1) {
                if (intent == null) {
                    intent = new Intent(CallActions.ACTION_VIDEO_OUTCALL);
                } else {
                    intent.setAction(CallActions.ACTION_VIDEO_OUTCALL);
                }
            } else {
                intent = buildVoipOutcallIntent(intent);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            Notification notification = builder.build();
            notification.flags = Notification.FLAG_NO_CLEAR;
            notificationManager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not wrapped in a try, so a failure here reaches the caller.
     */
    public static void cancelNotification(Context context, int notificationId) {
        initNotificationManager(context);
        notificationManager.cancel(notificationId);
    }

    private static void initNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public static Intent buildVoipIncallIntent() {
        return buildVoipIncallIntent(null);
    }

    /**
     * The intent passed in is changed in place and returned. putExtras merges, so an existing
     * startMode is overwritten and other extras stay.
     */
    public static Intent buildVoipIncallIntent(Intent intent) {
        if (intent == null) {
            intent = new Intent(CallActions.ACTION_VOIP_INCALL);
        } else {
            intent.setAction(CallActions.ACTION_VOIP_INCALL);
        }
        Bundle extras = new Bundle();
        extras.putInt("startMode", CallInActivity.START_MODE_RESUME);
        intent.putExtras(extras);
        return intent;
    }

    public static Intent buildVoipOutcallIntent() {
        return buildVoipOutcallIntent(null);
    }

    public static Intent buildVoipOutcallIntent(Intent intent) {
        if (intent == null) {
            intent = new Intent(CallActions.ACTION_VOIP_OUTCALL);
        } else {
            intent.setAction(CallActions.ACTION_VOIP_OUTCALL);
        }
        Bundle extras = new Bundle();
        // Outgoing voice calls carry startMode 2, while incoming ones carry
        // CallInActivity.START_MODE_RESUME.
        extras.putInt("startMode", 2);
        intent.putExtras(extras);
        return intent;
    }

}
