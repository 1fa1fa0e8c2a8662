/*
 * Callable that looks up a UserBasic in the default SQLite database by name, using the key given
 * at construction; CallManager uses it in MODE_CCP.
 */
package com.drasatia.talk.call;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.UserBasic;

import java.util.concurrent.Callable;

class RlUserQuery implements Callable {
    final CallManager owner;
    final String userKey;

    RlUserQuery(CallManager owner, String userKey) {
        this.owner = owner;
        this.userKey = userKey;
    }

    @Override
    public Object call() throws Exception {
        return queryUser();
    }

    public UserBasic queryUser() throws Exception {
        UserBasic userBasic = JuziSqliteManager.initDefaultDbName().getUserBasicByName(userKey);
        return userBasic;
    }
}
