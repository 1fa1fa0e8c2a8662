/*
 * Media formats, each tied to the file-name suffix, dot included, that getSuffix returns.
 */
package com.drasatia.talk.model;

public enum MediaFileType {

	FILE_PCM(".pcm"), 
	FILE_OPUS(".opus"),
	
	FILE_JPEG(".jpg"),
	FILE_PNG(".png"),
	
	FILE_GIF(".gif");

	private String suffix;

	private MediaFileType(String suffix) {
		this.suffix = suffix;
	}

	public String getSuffix() {
		return suffix;
	}

}
