/*
 * Turns the result of a user lookup started by UserNotifyTask into a notification. Either the
 * fetched UserBasic, or after an error a UserBasic built from only the user id, goes with the
 * task's message into NotificationModel.setUpModel. A non-null result then posts a notification.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.util.NotificationHelper;

class UserBasicNotifyCallback implements BaseEntity.Callback<UserBasic>{
    final UserNotifyTask parentTask;
    final long userId;

    UserBasicNotifyCallback(final UserNotifyTask parentTask, final long userId){
        this.parentTask = parentTask;
        this.userId = userId;
    }

    @Override
    public void onResult(UserBasic result) {
        final NotificationModel model = NotificationModel.setUpModel(parentTask.message, result, parentTask.notificationModel, true);
        if(model != null){
            // The task's notificationModel is posted, not the returned reference. The returned
            // value only decides whether to post.
            NotificationHelper.getInstance().notify(JuziApplication.mContext, parentTask.notificationModel);
        }
    }

    @Override
    public void onError(String error) {
        // On error the notification still goes out, using a UserBasic that carries just the id
        // passed in by UserNotifyTask.
        final NotificationModel model = NotificationModel.setUpModel(parentTask.message,
                new UserBasic(userId), parentTask.notificationModel, true);
        if(model != null){
            NotificationHelper.getInstance().notify(JuziApplication.mContext, parentTask.notificationModel);
        }
    }
}
