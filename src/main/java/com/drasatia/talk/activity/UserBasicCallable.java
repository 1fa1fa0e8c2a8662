/*
 * Loads a status author's profile from the local database by user id, in the Callable form
 * FriendStatusMergeTask hands to UserBasic.querySyncInBack.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.entity.UserBasic;

import java.util.concurrent.Callable;

class UserBasicCallable implements Callable {
    final FriendStatusMergeTask owner;
    final DailyStatusRes res;

    UserBasicCallable(FriendStatusMergeTask owner,
                      DailyStatusRes res) {
        this.owner = owner;
        this.res = res;
    }

    @Override
    public Object call() throws Exception {
        return loadUser();
    }

    /**
     * call() returns exactly what this lookup returns, including null when no profile row exists.
     */
    public UserBasic loadUser() throws Exception {
        return JuziSqliteManager.initDefaultDbName().getUserBasicById(res.getUserId());
    }
}
