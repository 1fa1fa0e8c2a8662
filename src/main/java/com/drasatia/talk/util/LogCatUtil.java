/*
 * Starts and stops a logcat process that writes to a file in the app's external "juzi-log/"
 * folder. Upload of older logs is handed to LogCleanTask on a new thread.
 */
package com.drasatia.talk.util;

import com.drasatia.talk.JuziApplication;

import java.io.File;
import java.io.IOException;

public class LogCatUtil {

	private static final int MAX_LOG_FILES = 5;
	private static final long MAX_LOG_SIZE = 100 * 1024;
	private static Process logcatProcess;

	public static interface Callback {
		void onSuccess();

		void onFailure();
	}

	public static void uploadLogs() {
		cleanAndUpload(null);
	}

	/**
	 * The callback may be null, as uploadLogs passes. A new thread is started on each call.
	 */
	public static void cleanAndUpload(Callback callback) {
		new Thread(new LogCleanTask(callback)).start();
	}

	public static void startLogcat(boolean flag) {
		try {
			File file = StorageUtil.getInstance(JuziApplication.mContext).createExternalFile("juzi-log/", ToastUtil.buildLogFileName());
			if (null != file) {
				// When flag is true, the logcat buffer is cleared first so the file holds only new
				// lines.
				if (flag) {
					Runtime.getRuntime().exec("logcat -c ");
				}
				// Writes timestamped lines and rotates the file at 5000 KB, keeping 3 rotated
				// copies.
				String cmd = "logcat -v time -f " + file.getAbsolutePath() + " -r5000 -n3";
				// Only the most recent process is kept, for stopLogcat to destroy.
				logcatProcess = Runtime.getRuntime().exec(cmd);
			}
	  } catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void stopLogcat(boolean flag) {
		try {
			if (flag) {
				Runtime.getRuntime().exec("logcat -c ");
			}
			if (null != logcatProcess) {
				logcatProcess.destroy();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
