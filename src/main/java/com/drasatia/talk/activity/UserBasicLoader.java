/*
 * Looks up a status author's basic user info by user id in the default local database. call only
 * delegates to loadUserBasic, so the lookup can run as a Callable, as the refresh task does for
 * authors who are not the current user.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.entity.UserBasic;

import java.util.concurrent.Callable;

class UserBasicLoader implements Callable {

    UserBasicLoader(DailyStatusRefreshTask parent, DailyStatusRes res) {
        this.parent = parent;
        this.res = res;
    }

    final DailyStatusRefreshTask parent;
    final DailyStatusRes res;

    @Override
    public Object call() throws Exception {
        return loadUserBasic();
    }

    public UserBasic loadUserBasic() throws Exception {
        return JuziSqliteManager.initDefaultDbName().getUserBasicById(res.getUserId());
    }
}
