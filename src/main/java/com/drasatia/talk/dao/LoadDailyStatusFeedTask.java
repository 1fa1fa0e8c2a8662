/*
 * Callable that assembles the diary feed as a list of DailyStatusRes. It adds the manager's
 * ready-made entries with images first, then every released diary, then every pending one. Each
 * released and pending diary is expanded with its images, comments and praise.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusRes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class LoadDailyStatusFeedTask implements Callable {
	final JuziSqliteManager service;

	LoadDailyStatusFeedTask(JuziSqliteManager service) {

		this.service = service;
	}

	@Override
	public Object call() throws Exception {
		return loadDailyStatusFeed();
	}

	public List<DailyStatusRes> loadDailyStatusFeed() throws Exception {

		// Order in the result follows the order of the adds below: image entries come first,
		// released second and pending last, and nothing is sorted or de-duplicated here.
		List<DailyStatusRes> statuses = new ArrayList<DailyStatusRes>();
		List<DailyStatusRes> resImgs = service.getDailyStatusResWithImages();
		statuses.addAll(resImgs);
		List<DailyStatus> resList = service.getReleasedDailyStatuses();
		List<DailyStatus> pendingList = service.getPendingDailyStatuses();

		// 解析
		DailyStatusRes res;
		for (DailyStatus status : resList) {
			res = new DailyStatusRes(
					status,
					service.getCommonImgsByKey(status.getDailyStatusKey()),
					service.getDailyStatusComments(status.getDailyStatusId()),
					service.getDailyStatusPraiseRes(status.getDailyStatusKey()));

			statuses.add(res);
		}
		// 解析待发布的
		for (DailyStatus status : pendingList) {
			res = new DailyStatusRes(
					status,
					service.getCommonImgsByKey(status.getDailyStatusKey()),
					service.getDailyStatusComments(status.getDailyStatusId()),
					service.getDailyStatusPraiseRes(status.getDailyStatusKey()));

			statuses.add(res);
		}
		return statuses;
	}
}
