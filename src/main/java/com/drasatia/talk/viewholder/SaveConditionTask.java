/*
 * Writes the captured user condition to the local database when run, on whatever thread the caller
 * runs it on.
 */
package com.drasatia.talk.viewholder;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.UserCondition;

class SaveConditionTask implements Runnable {
    /**
     * This is a reference taken at construction, so any changes made to that object before run are
     * what gets saved.
     */
    final UserCondition condition;
    /**
     * The owner of this
     */
    final UserActiveBtnWrapper owner;

    SaveConditionTask(UserActiveBtnWrapper wrapper, UserCondition condition) {
        this.owner = wrapper;
        this.condition = condition;
    }

    @Override
    public void run() {
        JuziSqliteManager.initDefaultDbName().saveUserCondition(condition);
    }
}
