/*
 * Wraps a single UserImage, which is null until setImage or deserialization fills it.
 */
package com.drasatia.talk.entity;

public class UploadUserImage extends BaseEntity {
	private static final long serialVersionUID = 3330485188089529680L;
	private UserImage image;

	public UploadUserImage() {
	}

	public UserImage getImage() {
		return image;
	}

	public void setImage(UserImage image) {
		this.image = image;
	}

}
