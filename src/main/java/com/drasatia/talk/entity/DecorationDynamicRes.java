/*
 * Holds one dynamic entry for a decoration: its own id, a config id, an image string and a count,
 * all as plain fields with getters and setters.
 */
package com.drasatia.talk.entity;

public class DecorationDynamicRes extends BaseEntity {

	private long decorationDynamicId;

	private long decorationConfigId;

	private String normalImg;

	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	private int count;

	public long getDecorationDynamicId() {
		return decorationDynamicId;
	}

	public void setDecorationDynamicId(long decorationDynamicId) {
		this.decorationDynamicId = decorationDynamicId;
	}

	public long getDecorationConfigId() {
		return decorationConfigId;
	}

	public void setDecorationConfigId(long decorationConfigId) {
		this.decorationConfigId = decorationConfigId;
	}

	public String getNormalImg() {
		return normalImg;
	}

	public void setNormalImg(String normalImg) {
		this.normalImg = normalImg;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
