package com.drasatia.talk.activity;

import com.drasatia.talk.util.StorageUtil;

/**
 * Saves the image currently shown in viewPager to the gallery on its own thread, keeping the save
 * off the UI thread.
 */
class ShowBigImagesSaveThread extends Thread {

	final ShowBigImages outer;
	ShowBigImagesSaveThread(ShowBigImages outer) { this.outer = outer; }

	@Override
	public void run() {
		StorageUtil.getInstance(outer).saveImageToGallery(outer.imageUrls.get(outer.viewPager.getCurrentItem()));
	}
}
