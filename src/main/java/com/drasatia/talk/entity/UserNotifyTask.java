/*
 * Starts an HTTP lookup of a JuziMessage's user and hands the answer to a UserBasicNotifyCallback.
 * That callback reads this task's message and notificationModel to post the notification.
 */
package com.drasatia.talk.entity;

final class UserNotifyTask implements Runnable {
    final JuziMessage message;
    final NotificationModel notificationModel;

    UserNotifyTask(final JuziMessage message, final NotificationModel notificationModel){
        this.message = message;
        this.notificationModel = notificationModel;
    }

    @Override
    public void run() {
        // The id is captured once and given to both the callback and the request, so the error
        // path's fallback UserBasic uses the same id.
        final long remoteId = message.getUserId();
        final UserBasicNotifyCallback callback = new UserBasicNotifyCallback(this, remoteId);
        UserBasic.getUserBasicByHttp(remoteId, callback);
    }
}
