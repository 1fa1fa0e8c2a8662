/*
 * Reloads MessageFragment's conversations. On its own thread it reads the visible conversations,
 * sorted, and fills in their messages. It then posts a swap into the shared list, with the default
 * entries added, and sends message 1, which the fragment handles as MSG_REFRESH.
 */
package com.drasatia.talk.fragment;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziConversation;

import java.util.List;

/**
 * 加载会话任务
 */
class LoadConversationsTask implements Runnable {

    final MessageFragment fragment;

    LoadConversationsTask(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        List<JuziConversation> temp;
        try {
            // 加载会话
            temp = JuziSqliteManager.initDefaultDbName().getVisibleConversationsSorted();

            // 查数据库填充消息
            fragment.fillConversationDetails(temp);

            AppManager.log('i', "MessageFragment", "temp size-->" + temp.size());

            // 刷新内存数据
            final List<JuziConversation> loaded = temp;
            // This is posted before message 1 is sent on the same helper, so the list is refilled
            // before the redraw handles it.
            fragment.helper.post(new Runnable() {
                @Override
                public void run() {
                    if (fragment.conversations != null) {
                        fragment.conversations.clear();
                        fragment.conversations.addAll(loaded);
                        // 添加默认会话
                        fragment.addDefaultConversations();
                    }
                }
            });
            // Clears the flag that onResume checks, so the next resume does not reload again.
            JuziSqliteManager.initDefaultDbName().hasPendingRefresh = false;
            fragment.helper.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
