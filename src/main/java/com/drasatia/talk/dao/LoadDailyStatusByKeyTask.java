/*
 * Callable that finds one diary by key and bundles it into a DailyStatusRes with the images stored
 * under its key, its comments by id and its praise data by key.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusRes;

import java.util.concurrent.Callable;

class LoadDailyStatusByKeyTask implements Callable {
	final JuziSqliteManager service;
	final String statusKey;

	LoadDailyStatusByKeyTask(JuziSqliteManager service, String statusKey) {

		this.service = service;
		this.statusKey = statusKey;
	}

	@Override
	public Object call() throws Exception {
		return loadDailyStatusByKey();
	}

	/**
	 * After the diary lookup, three more queries run per call, one each for images, comments and
	 * praise.
	 */
	public DailyStatusRes loadDailyStatusByKey() throws Exception {
		// 查询日记
		DailyStatusRes res;
		// statusKey must match a stored diary. A null result makes this method
		// return null.
		DailyStatus status = service.getDailyStatusByKey(statusKey);
		if (status == null) {
			return null;
		}

		// 解析
		res = new DailyStatusRes(status,
				service.getCommonImgsByKey(status.getDailyStatusKey()),
				service.getDailyStatusComments(status.getDailyStatusId()),
				service.getDailyStatusPraiseRes(statusKey));
		return res;
	}
}
