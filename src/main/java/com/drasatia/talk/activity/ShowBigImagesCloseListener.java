package com.drasatia.talk.activity;

import android.app.Activity;
import android.view.View;

/**
 * Closes the image viewer with RESULT_OK, setting the result before finish so that the caller
 * receives it.
 */
class ShowBigImagesCloseListener implements View.OnClickListener {

	final ShowBigImages outer;
	ShowBigImagesCloseListener(ShowBigImages outer) { this.outer = outer; }

	@Override
	public void onClick(View view) {
		outer.setResult(Activity.RESULT_OK);
		outer.finish();
	}
}
