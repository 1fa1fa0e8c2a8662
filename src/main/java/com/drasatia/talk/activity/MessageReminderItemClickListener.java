/*
 * Opens the matching detail screen for a tapped message reminder. Comment and reply reminders open
 * the daily status detail only while the comment is normal; a deleted comment instead turns the
 * reminder into a comment-deleted one, saves it and shows a toast. Blocked-status and praise
 * reminders always open the detail screen. Each detail screen is started for result with request
 * code 1001, passing the status key, the reminder's data id and a type.
 */
package com.drasatia.talk.activity;

import android.view.View;
import android.widget.AdapterView;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.util.ToastUtil;

class MessageReminderItemClickListener implements AdapterView.OnItemClickListener {
    final MessageReminderActivity activity;

    MessageReminderItemClickListener(MessageReminderActivity act) {
        activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageReminder reminder = activity.reminders.get(position);
        // Types no branch matches, such as a reminder already changed to TYPE_COMMENT_DELETE, do
        // nothing on tap.
        if (reminder.getType() == MessageReminder.TYPE_DAILY_COMMENT
                || reminder.getType() == MessageReminder.TYPE_DAILY_STATUS_REPLY) {
            // 处理评论删除
            if (reminder.getComment().getStatus() == DailyStatusComment.STATUS_NORMAL) {
                // Unlike the other branches, this passes the reminder's own type, which is either
                // TYPE_DAILY_COMMENT or TYPE_DAILY_STATUS_REPLY.
                activity.startActivityForResult(
                        DailyStatusDetailActivity.createIntent(activity, reminder.getDailyStatus().getDailyStatusKey(),
                                reminder.getDataId(), reminder.getType()), 1001
                );
            } else if (reminder.getComment().getStatus() == DailyStatusComment.STATUS_DELETE) {
                // 修改提醒类型为 评论已删除
                reminder.setType(MessageReminder.TYPE_COMMENT_DELETE);
                JuziSqliteManager.initDefaultDbName().saveMessageReminder(reminder, true);
                ToastUtil.show("该评论已删除");
            }
        } else if (reminder.getType() == MessageReminder.TYPE_DAILY_STATUS_FAIL) {
            // 日常被屏蔽(需要日常的id、提醒id作为参数)
            activity.startActivityForResult(
                    DailyStatusDetailActivity.createIntent(activity, reminder.getDailyStatus().getDailyStatusKey(),
                            reminder.getDataId(), MessageReminder.TYPE_DAILY_STATUS_FAIL), 1001
            );
        } else if (reminder.getType() == MessageReminder.TYPE_DAILY_PRAISE_USER) {
            // 日常点赞(需要日常的id、提醒id作为参数)
            activity.startActivityForResult(
                    DailyStatusDetailActivity.createIntent(activity, reminder.getDailyStatus().getDailyStatusKey(),
                            reminder.getDataId(), MessageReminder.TYPE_DAILY_PRAISE_USER), 1001
            );
        }
    }
}
