package com.drasatia.talk.util;

import java.io.File;
import java.util.Comparator;

/**
 * Orders log files from the oldest to the newest write.
 */
final class LogFileComparator implements Comparator<File> {

	final LogCleanTask task;

	LogFileComparator(LogCleanTask task) {
		this.task = task;
	}

	@Override
	public int compare(File a, File b) {
		long diff = a.lastModified() - b.lastModified();
		return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
	}
}
