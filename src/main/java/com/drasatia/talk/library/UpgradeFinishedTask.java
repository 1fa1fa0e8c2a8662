/*
 * Runs on the UI thread after DatabaseUpgradeTask.run: it completes the progress dialog, then
 * sends the DB_UPDATE event that start's no-files path also sends.
 */
package com.drasatia.talk.library;

import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.model.DbOperation;

class UpgradeFinishedTask implements Runnable{
	
	final DatabaseUpgradeTask owner;

	UpgradeFinishedTask(DatabaseUpgradeTask owner){
		this.owner=owner;
	}
	
	@Override
	public void run() {
		owner.progressDialog.complete();
		owner.listener.onJuziMessageChanged(DbOperation.DB_UPDATE, (JuziMessage)null);
	}	
}
