/*
 * Callable that checkImCondition hands to UserCondition.querySyncInBack. call delegates to
 * queryCondition, which opens the default database manager and returns getUserCondition for the
 * stored userId. That result may be null, which checkImCondition treats as IM not yet allowed.
 */
package com.drasatia.talk.viewholder;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.UserCondition;

import java.util.concurrent.Callable;

class UserConditionCallable implements Callable<UserCondition> {

    final UserActiveBtnWrapper owner;
    final long userId;

    UserConditionCallable(UserActiveBtnWrapper wrapper, long userId) {
        this.owner = wrapper;
        this.userId = userId;
    }

    @Override
    public UserCondition call() throws Exception {
        return queryCondition();
    }

    public UserCondition queryCondition() throws Exception {
        JuziSqliteManager dao = JuziSqliteManager.initDefaultDbName();
        UserCondition condition = dao.getUserCondition(userId);
        return condition;
    }

}
