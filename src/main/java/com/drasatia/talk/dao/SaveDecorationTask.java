/*
 * Runnable that keeps one DecorationModel and passes it to the manager's saveDecorationModel when
 * run.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.DecorationModel;

class SaveDecorationTask implements Runnable {

    final JuziSqliteManager manager;
    final DecorationModel model;

    SaveDecorationTask(JuziSqliteManager manager, DecorationModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public void run() {
        manager.saveDecorationModel(model);
    }
}
