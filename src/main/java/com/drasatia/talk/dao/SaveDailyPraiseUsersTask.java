/*
 * Fills in a missing key for each praise user, then writes the whole list through the DAO's
 * insertOrReplaceInTx in one transaction. The list must not be null.
 */
package com.drasatia.talk.dao;

import android.text.TextUtils;

import com.drasatia.talk.entity.DailyPraiseUser;

import java.util.List;

class SaveDailyPraiseUsersTask implements Runnable {

    final List<DailyPraiseUser> users;
    final JuziSqliteManager manager;

    SaveDailyPraiseUsersTask(JuziSqliteManager manager, List<DailyPraiseUser> users) {
        this.manager = manager;
        this.users = users;
    }

    @Override
    public void run() {

        for (DailyPraiseUser user : users) {
            if (TextUtils.isEmpty(user.getDailyPraiseUserKey())) {

                // A missing key is built by joining the status key and the user id with no
                // separator, so the same status and user always yield the same key.
                user.setDailyPraiseUserKey(user.getDailyStatusKey() + user.getUserId());
            }
        }

        manager.getDailyPraiseUserDao().insertOrReplaceInTx(users);
    }
}
