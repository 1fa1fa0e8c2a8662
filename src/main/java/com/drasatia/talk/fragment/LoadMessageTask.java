package com.drasatia.talk.fragment;

import com.drasatia.talk.dao.JuziSqliteManager;

// Loads the chat message that belongs to the envelope from the local database
class LoadMessageTask implements Runnable {
    /**
     * Sets the fragment's message from a background thread; hongbao must already be set.
     */
    final EnvelopeDetailFragment fragment;

    LoadMessageTask(EnvelopeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.message = JuziSqliteManager.initDefaultDbName().getMessageById(this.fragment.hongbao.getMsgId());
    }
}
