/*
 * Loads the next page of message reminders from the local database on pull-up and appends it to
 * the list; pull-down does nothing.
 */
package com.drasatia.talk.activity;

import android.widget.ListView;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.widget.PullToRefreshBase;

import java.util.List;

class MessageReminderLoadMoreListener implements PullToRefreshBase.OnRefreshListener<ListView>{
    final MessageReminderActivity activity;

    MessageReminderLoadMoreListener(MessageReminderActivity act) {
        activity = act;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.hasMore) {
            // offset goes up by one per pull and is passed with pageSize; it is raised even when
            // the query returns null, so that page is skipped next time.
            activity.offset++;
            List<MessageReminder> reminderList = JuziSqliteManager.initDefaultDbName().queryMessageReminders(activity.pageSize, activity.offset, activity.unreadOnly);
            if (reminderList != null) {
                activity.reminders.addAll(reminderList);
                activity.adapter.notifyDataSetChanged();
            }
            // The pull is closed whether or not any rows came back.
            activity.refreshListView.onPullUpRefreshComplete();
        } else {
            activity.refreshListView.setHasMoreData(false);
        }
    }
}
