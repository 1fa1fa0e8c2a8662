/*
 * Handles taps in the profile photo grid: the cell after the last image opens the photo-source
 * list, and any other cell opens the full-screen viewer at that position.
 */
package com.drasatia.talk.activity;

import android.view.View;
import android.widget.AdapterView;

import com.drasatia.talk.R;

class MyInfoEditImageClickListener implements AdapterView.OnItemClickListener {

	final MyInfoEditActivity outer;
	MyInfoEditImageClickListener(MyInfoEditActivity outer) { this.outer = outer; }

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Uses the row id, not the view position; valid ids run from 0 to images.size(), and the
		// id equal to the size is the add cell. With 3 images, id 3 adds and ids 0 to 2 open the
		// viewer.
		outer.currentPosition = (int)l;
		if (outer.currentPosition < 0 || outer.currentPosition > outer.images.size()) { return; }
		if (outer.currentPosition == outer.images.size()) { // add
			outer.showListDialog(MyInfoEditActivity.ACTION_PICK_PHOTO, "", outer.getResources().getStringArray(R.array.imageGetSource), true);
		} else { // show
			try {
				outer.imageUrls = ShowBigImages.extractNormalUrls(outer.images);
				outer.startActivity(ShowBigImages.createIntentForUrls(outer, outer.imageUrls, outer.currentPosition, false));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
