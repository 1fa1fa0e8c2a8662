/*
 * When the popup closes, sets audioItem's state by whether userDetail has a record: 2 when it is
 * empty, otherwise 0 with the idle icon, then points audioPlayer back at the activity's handler.
 */
package com.drasatia.talk.activity;

import android.text.TextUtils;
import android.widget.PopupWindow;

class MyInfoEditPopupDismissListener implements PopupWindow.OnDismissListener {

	final MyInfoEditActivity outer;
	MyInfoEditPopupDismissListener(MyInfoEditActivity outer) { this.outer = outer; }

	@Override
	public void onDismiss() {
		if (TextUtils.isEmpty(outer.userDetail.getRecord())) {
			outer.audioItem.setState(2);
		} else {
			outer.audioItem.setState(0);
			outer.audioItem.showIdleIcon();
		}
		outer.audioPlayer.setHandler(outer.handler);
	}
}
