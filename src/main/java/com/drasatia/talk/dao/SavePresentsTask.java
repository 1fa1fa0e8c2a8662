/*
 * Runnable that writes one PresentModel straight through the present DAO's insertOrReplaceInTx,
 * without calling a save method on the manager.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.PresentModel;

class SavePresentsTask implements Runnable {

    final JuziSqliteManager manager;
    final PresentModel model;

    SavePresentsTask(JuziSqliteManager manager, PresentModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public void run() {
        manager.getPresentModelDao().insertOrReplaceInTx(model);
    }
}
