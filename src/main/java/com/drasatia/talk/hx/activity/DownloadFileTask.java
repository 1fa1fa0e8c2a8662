/*
 * Runnable that downloads one remote file into the ShowBigImage activity's localFilePath through
 * HttpFileManager, passing the given headers and reporting through the given callback.
 */
package com.drasatia.talk.hx.activity;

import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;

import java.util.Map;

class DownloadFileTask implements Runnable {
	final ShowBigImage activity;
	final HttpFileManager fileManager;
	final String remoteUrl;
	final Map headers;
	final CloudOperationCallback callback;

	DownloadFileTask(ShowBigImage image, HttpFileManager manager, String s, Map map, CloudOperationCallback callback) {
		this.activity = image;
		this.fileManager = manager;
		this.remoteUrl = s;
		this.headers = map;
		this.callback = callback;
	}

	@Override
	public void run() {
		// localFilePath is read when run starts, not when the task is built, so the activity must
		// set it before this task runs.
		fileManager.downloadFile(remoteUrl, activity.localFilePath, headers, callback);

	}

}
