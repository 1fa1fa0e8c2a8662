/*
 * Groups a package's EmoticonPackageRes with its list of EmoticonRes items; both stay null until
 * set.
 */
package com.drasatia.talk.entity;

import java.util.ArrayList;

public class EmoticonDetailRes extends BaseEntity {

	private EmoticonPackageRes emoticonPackage;

	/**
	 * Declared as ArrayList rather than List, so the setter needs that concrete type.
	 */
	private ArrayList<EmoticonRes> emoticons;

	public EmoticonPackageRes getEmoticonPackage() {
		return emoticonPackage;
	}

	public void setEmoticonPackage(EmoticonPackageRes emoticonPackage) {
		this.emoticonPackage = emoticonPackage;
	}

	public ArrayList<EmoticonRes> getEmoticons() {
		return emoticons;
	}

	public void setEmoticons(ArrayList<EmoticonRes> emoticons) {
		this.emoticons = emoticons;
	}

}
