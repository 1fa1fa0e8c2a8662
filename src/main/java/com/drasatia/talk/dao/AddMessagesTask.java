/*
 * Runnable that, when run, hands the message list given at construction to the manager's
 * saveSystemMessages in one call.
 */
package com.drasatia.talk.dao;

import java.util.ArrayList;

class AddMessagesTask implements Runnable {
	final JuziSqliteManager service;
	final ArrayList messages;

	AddMessagesTask(JuziSqliteManager service, ArrayList messages) {
		this.service = service;
		this.messages = messages;
	}

	@Override
	public void run() {
		service.saveSystemMessages(messages);
	}

}
