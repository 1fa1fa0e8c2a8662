/*
 * Callable that looks up diaries by their DailyStatusId column through a query builder and returns
 * the first match, or null.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.dao.DailyStatusDao;

import java.util.List;
import java.util.concurrent.Callable;

class LoadDailyStatusByIdTask implements Callable {
	final JuziSqliteManager service;
	final long statusId;

	LoadDailyStatusByIdTask(JuziSqliteManager service, long statusId) {

		this.service = service;
		this.statusId = statusId;
	}

	@Override
	public Object call() throws Exception {
		return loadDailyStatusById();
	}

	public DailyStatus loadDailyStatusById() throws Exception {
		// 查询日记
		DailyStatusDao dao = service.getDailyStatusDao();
		List<DailyStatus> ds = dao.queryBuilder()
				.where(DailyStatusDao.Properties.DailyStatusId.eq(statusId)).list();

		// Both null and an empty list mean no row matched; when several rows share the id, the
		// first in the query's order is returned.
		if (ds == null || ds.isEmpty()) {
			return null;
		} else {
			return ds.get(0);
		}

	}
}
