package com.drasatia.talk.activity;

import android.widget.PopupWindow;

/**
 * Restarts decorationAnimatorView's animations each time the popup is dismissed, however it was
 * closed.
 */
class PersonHomePopupDismissListener implements PopupWindow.OnDismissListener {

	final PersonHomeActivity outer;
	PersonHomePopupDismissListener(PersonHomeActivity outer) { this.outer = outer; }

	@Override
	public void onDismiss() {
		outer.decorationAnimatorView.resumeAnimations();
	}
}
