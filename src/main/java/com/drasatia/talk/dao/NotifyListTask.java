/*
 * Removes a list of friend relations through the manager and, when the notify flag is set and the
 * list has entries, broadcasts the list's first element through GlobalNotifyReceiver.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.notify.BaseNotify;
import com.drasatia.talk.receiver.GlobalNotifyReceiver;

import java.util.List;

class NotifyListTask implements Runnable {

    final JuziSqliteManager manager;
    final List<FriendRelation> notifies;
    final boolean notify;

    NotifyListTask(JuziSqliteManager manager, List<FriendRelation> notifies, boolean notify) {
        this.manager = manager;
        this.notifies = notifies;
        this.notify = notify;
    }

    @Override
    public void run() {
        // Removal runs before the null and empty check, so the manager receives the list even when
        // it is null or empty.
        manager.removeFriendRelations(notifies, true);

        if (notify && notifies != null && !notifies.isEmpty()) {
            // Only the first element is broadcast, however many relations were removed.
            GlobalNotifyReceiver.broadcast((BaseNotify) notifies.get(0));
        }
    }
}
