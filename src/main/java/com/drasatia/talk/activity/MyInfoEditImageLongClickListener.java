/*
 * Long-pressing an existing photo opens the source list with a delete option under
 * DIALOG_PHOTO_ACTION; the add cell, whose id equals images.size(), is ignored.
 */
package com.drasatia.talk.activity;

import android.view.View;
import android.widget.AdapterView;

import com.drasatia.talk.R;

class MyInfoEditImageLongClickListener implements AdapterView.OnItemLongClickListener {

	final MyInfoEditActivity outer;
	MyInfoEditImageLongClickListener(MyInfoEditActivity outer) { this.outer = outer; }

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
		outer.currentPosition = (int)l;
		if (outer.currentPosition >= 0 && outer.currentPosition <= outer.images.size() - 1) {
			outer.showListDialog(MyInfoEditActivity.DIALOG_PHOTO_ACTION, "", outer.getResources().getStringArray(R.array.imageGetSourceWithDel), true);
		}
		// Always returns true, so the press is consumed and no click is delivered after it.
		return true;
	}
}
