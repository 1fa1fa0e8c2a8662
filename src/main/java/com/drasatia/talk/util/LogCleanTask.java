/*
 * Runs off the main thread to pick recent log files from "juzi-log/", drop the ones of 64 bytes or
 * less, and upload the rest. The files that get uploaded are handed to LogUploadCallback, which
 * deletes them after a successful upload.
 */
package com.drasatia.talk.util;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.upload.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class LogCleanTask implements Runnable {

	final LogCatUtil.Callback callback;

	LogCleanTask(LogCatUtil.Callback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		File folder = new File(StorageUtil.getInstance(JuziApplication.mContext).getAppExternalPath() + "juzi-log/");
		if (folder.isDirectory()) {
			File[] files = folder.listFiles();
			// Nothing happens unless at least two files exist.
			if (files != null && files.length > 1) {
				List<File> logs = new ArrayList<File>();
				Collections.addAll(logs, files);
				// Gathers the tiny files found after the sleep, so they can be taken off the
				// upload list.
				List<File> emptyLogs = new ArrayList<File>();
				for (File file : emptyLogs) {
					ToastUtil.deleteFile(file);
				}
				// After sorting and reversing, the file at index 0 is never uploaded or deleted by
				// this task. With 8 files, indices 1–5 are kept for upload and 6–7 are deleted.
				// With 3 files, indices 1–2 are uploaded.
				Collections.sort(logs, new LogFileComparator(this));
				Collections.reverse(logs);
				if (logs.size() > 5) {
					List<File> pending = logs.subList(1, 6);
					for (File file : logs.subList(6, logs.size())) {
						ToastUtil.deleteFile(file);
					}
					logs = pending;
				} else if (logs.size() >= 2) {
					logs = logs.subList(1, logs.size());
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				for (File file : logs) {
					// Files of 64 bytes or less are deleted and left out of the upload.
					if (file.length() <= 64) {
						emptyLogs.add(file);
						ToastUtil.deleteFile(file);
					}
				}
				logs.removeAll(emptyLogs);
				String[] paths = new String[logs.size()];
				for (int i = 0; i < logs.size(); i++) {
					paths[i] = logs.get(i).getAbsolutePath();
				}
				// The same list of files is passed to the callback, so exactly the uploaded files
				// are deleted on success.
				UploadUtil.getInstance().uploadLogFiles(JuziApplication.mContext, paths, new LogUploadCallback(this, logs));
			}
		}
	}
}
