/*
 * Runnable that keeps one PresentModel and passes it to the manager's savePresentModel when run.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.PresentModel;

class SavePresentTask implements Runnable {

    final JuziSqliteManager manager;
    final PresentModel model;

    SavePresentTask(JuziSqliteManager manager, PresentModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public void run() {
        manager.savePresentModel(model);
    }
}
