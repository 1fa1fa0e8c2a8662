/*
 * Holds one emoticon's id, name and thumbnail string as plain fields; EmoticonDetailRes keeps a
 * list of these for each package.
 */
package com.drasatia.talk.entity;

public class EmoticonRes extends BaseEntity {

	/**
	 * A primitive long, so it reads 0 when never set.
	 */
	private long emoticonsId;

	private String emoticonName;

	private String emoticonThumb;

	public long getEmoticonsId() {
		return emoticonsId;
	}

	public void setEmoticonsId(long emoticonsId) {
		this.emoticonsId = emoticonsId;
	}

	public String getEmoticonName() {
		return emoticonName;
	}

	public void setEmoticonName(String emoticonName) {
		this.emoticonName = emoticonName;
	}

	public String getEmoticonThumb() {
		return emoticonThumb;
	}

	public void setEmoticonThumb(String emoticonThumb) {
		this.emoticonThumb = emoticonThumb;
	}

}
