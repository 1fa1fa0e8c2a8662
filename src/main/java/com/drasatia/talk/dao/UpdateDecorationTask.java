package com.drasatia.talk.dao;

import com.drasatia.talk.entity.DecorationModel;

/**
 * Runnable that keeps one DecorationModel and passes it to the manager's removeDecorationModel
 * when run.
 */
class UpdateDecorationTask implements Runnable {

    final JuziSqliteManager manager;
    final DecorationModel model;

    UpdateDecorationTask(JuziSqliteManager manager, DecorationModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public void run() {
        manager.removeDecorationModel(model);
    }
}
