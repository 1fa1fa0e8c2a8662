/*
 * Deletes the long-pressed conversation of a MessageFragment while running on BackgroundExecutor.
 * It removes the database row first, then the in-memory entry, and hands the adapter redraw to
 * DeleteDoneTask on the UI thread.
 */
package com.drasatia.talk.fragment;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.util.ToastUtil;

/**
 * 删除会话
 */
class DeleteConversationTask implements Runnable {

    final MessageFragment fragment;

    DeleteConversationTask(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        JuziConversation conversation = fragment.conversations.get(fragment.selectedPosition);
        try {
            JuziSqliteManager.initDefaultDbName().deleteConversationObject(conversation);
            // This runs only after the database delete returns, so a thrown exception leaves the
            // list unchanged.
            fragment.conversations.remove(fragment.selectedPosition);
            fragment.host.runOnUiThread(new DeleteDoneTask(this));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("会话删除失败");
        }
    }
}
