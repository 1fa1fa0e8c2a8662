/*
 * Runnable that, when run, writes a remark for one user id through the default JuziSqliteManager;
 * run does not use the stored adapter.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.dao.JuziSqliteManager;

class RemarkUpdateTask implements Runnable {
    final ConversationAdapter adapter;
    final String remark;
    final long userId;

    RemarkUpdateTask(ConversationAdapter adapter, String remark, long id) {
        this.adapter = adapter;
        this.remark = remark;
        userId = id;
    }

    @Override
    public void run() {
        JuziSqliteManager.initDefaultDbName().setRemarkByUserId(remark, userId);
    }
}
