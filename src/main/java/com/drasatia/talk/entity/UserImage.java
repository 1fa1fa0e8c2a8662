/*
 * Image record with an id, three image strings named thumb, normal and high, and a local isUploade
 * flag. The strings start as "" rather than null, and the flag starts false.
 */
package com.drasatia.talk.entity;

public class UserImage extends BaseEntity {
	private static final long serialVersionUID = -367563681227302098L;

	private long userImageInfoId;
	/**
	 * Thanks to these initialisers, a newly constructed object returns "" from each image getter
	 * until a setter changes it.
	 */
	private String thumb = "";
	private String normal = "";
	private String high = "";
	private boolean isUploade = false; // 是否已经上传(本地)

	public UserImage() {
	}

	public boolean isUploade() {
		return isUploade;
	}

	public void setUploade(boolean isUploade) {
		this.isUploade = isUploade;
	}

	public long getUserImageInfoId() {
		return userImageInfoId;
	}

	public void setUserImageInfoId(long userImageInfoId) {
		this.userImageInfoId = userImageInfoId;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getNormal() {
		return normal;
	}

	public void setNormal(String normal) {
		this.normal = normal;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

}
