/*
 * Click listener that finishes the ShowBigImage activity it was built with, whatever view was
 * clicked.
 */
package com.drasatia.talk.hx.activity;

import android.view.View;

class FinishOnClick implements View.OnClickListener {
	final ShowBigImage activity;

	FinishOnClick(ShowBigImage image) {
		this.activity = image;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
