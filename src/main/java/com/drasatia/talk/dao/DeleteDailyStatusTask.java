/*
 * Flags one diary as deleted by rewriting its row with the delete status, removes the message
 * reminders filed under its key, and tells listeners about both changes.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.dao.DailyStatusDao;
import com.drasatia.talk.entity.dao.MessageReminderDao;
import com.drasatia.talk.model.DbOperation;

import java.util.List;

class DeleteDailyStatusTask implements Runnable {
	final JuziSqliteManager service;
	final DailyStatus status;

	DeleteDailyStatusTask(JuziSqliteManager service, DailyStatus status) {
		this.service = service;
		this.status = status;
	}

	@Override
	public void run() {
		// 删除日记
		if (status == null) {
			return;
		}

		status.setStatus(DailyStatus.STATUS_DELETE);
		DailyStatusDao dao = service.getDailyStatusDao();
		dao.insertOrReplace(status);

		// 删除提醒
		List<MessageReminder> reminders = service
				.getMessageRemindersByKey(status.getDailyStatusKey());
		// When the lookup returns null, reminders are left alone and no reminder notice is sent;
		// an empty list still goes through deleteInTx and notifies.
		if (reminders != null) {
			MessageReminderDao reminderDao = service.getMessageReminderDao();
			reminderDao.deleteInTx(reminders);
			service.notifyMessageReminder(DbOperation.DELETE, null);
		}
		service.notifyDailyStatus(DbOperation.DELETE, status);
	}

}
