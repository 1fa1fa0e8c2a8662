/*
 * Data holder for a user's decorations. Headwear, pendant and background each have a long id and
 * an image string, and there is also a minUrl string and a list of DecorationDynamicRes. The ids
 * are primitive longs, so unset values read 0. The strings and the list read null. The class has
 * no logic beyond getters and setters.
 */
package com.drasatia.talk.entity;

import java.util.List;

public class UserDecorationRes extends BaseEntity {
	private long headwearId;
	private String headwearImage;
	private String minUrl;
	private long pendantId;
	private String pendantImage;
	private long backgroundId;
	private String backgroundImage;
	/**
	 * Null until set, so check before iterating.
	 */
	private List<DecorationDynamicRes> dynamicDecoration;

	public String getMinUrl() {
		return minUrl;
	}

	public void setMinUrl(String minUrl) {
		this.minUrl = minUrl;
	}

	public long getHeadwearId() {
		return headwearId;
	}

	public void setHeadwearId(long headwearId) {
		this.headwearId = headwearId;
	}

	public String getHeadwearImage() {
		return headwearImage;
	}

	public void setHeadwearImage(String headwearImage) {
		this.headwearImage = headwearImage;
	}

	public long getPendantId() {
		return pendantId;
	}

	public void setPendantId(long pendantId) {
		this.pendantId = pendantId;
	}

	public String getPendantImage() {
		return pendantImage;
	}

	public void setPendantImage(String pendantImage) {
		this.pendantImage = pendantImage;
	}

	public long getBackgroundId() {
		return backgroundId;
	}

	public void setBackgroundId(long backgroundId) {
		this.backgroundId = backgroundId;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public List<DecorationDynamicRes> getDynamicDecoration() {
		return dynamicDecoration;
	}

	public void setDynamicDecoration(List<DecorationDynamicRes> dynamicDecoration) {
		this.dynamicDecoration = dynamicDecoration;
	}

}
