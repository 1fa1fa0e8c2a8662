/*
 * Upload listener for LogCleanTask. On success it deletes the uploaded log files and notifies the
 * task's callback; on failure it only prints the error and notifies.
 */
package com.drasatia.talk.util;

import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.upload.UploadListener;

import java.io.File;
import java.util.List;

class LogUploadCallback implements UploadListener {

	final List files;
	final LogCleanTask parent;

	LogUploadCallback(LogCleanTask logCleanTask, List list) {
		parent = logCleanTask;
		files = list;
	}

	@Override
	public void onSuccess(List<String> result) {
		LogUtil.d("LogCatUtil", result.toString());
		// Files are deleted only after a successful upload. On failure they stay on disk for a
		// later run.
		for (Object file : files) {
			ToastUtil.deleteFile((File) file);
		}
		// The callback is null when the upload was started through uploadLogs.
		if (parent.callback != null) {
			parent.callback.onSuccess();
		}
	}

	@Override
	public void onFailure(Exception exception) {
		exception.printStackTrace();
		if (parent.callback != null) {
			parent.callback.onFailure();
		}
	}

}
