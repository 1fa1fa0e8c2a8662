/*
 * Completes DailyStatusAdapter.setReminder when the reminder's sender has no complete profile. On
 * a parsed reply it puts the sender's UserBasic on the reminder, calls removeUserBasicAsync for
 * that user in the local database, and refreshes the list. A failed request still refreshes, so
 * the reminder row is drawn with whatever info it has, while an unparseable reply refreshes
 * nothing.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.net.ApiEndpoint;

class ReminderUserInfoCallback implements ResponseListener {
    final MessageReminder reminder;
    final DailyStatusAdapter adapter;

    ReminderUserInfoCallback(DailyStatusAdapter adapter, MessageReminder reminder) {
        this.adapter = adapter;
        this.reminder = reminder;
    }

    @Override
    public void onSuccess(String response) {
        SelfUserInfo selfUserInfo = SelfUserInfo.parse(response);
        if (selfUserInfo != null) {
            reminder.setUserBasic(selfUserInfo.getUser().getUserBasic());
            // 更新头像缓存
            JuziSqliteManager.initDefaultDbName().removeUserBasicAsync(reminder.getUserBasic());

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(String response, ApiEndpoint endpoint) {

    }

    @Override
    public void onFailure(String errorMsg) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String errorMsg, ApiEndpoint endpoint) {

    }
}
