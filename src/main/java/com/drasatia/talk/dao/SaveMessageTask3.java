/*
 * Runnable that, when run, inserts one chat message via the manager's insertMessage, forwarding
 * the notify flag it was constructed with.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.JuziMessage;

class SaveMessageTask3 implements Runnable {
	final JuziSqliteManager service;
	final JuziMessage message;
	final boolean notify;

	SaveMessageTask3(JuziSqliteManager service, JuziMessage message,
            boolean notify) {
		this.service = service;
		this.message = message;
		this.notify = notify;
	}

	@Override
	public void run() {
		service.insertMessage(message, notify);
	}

}
