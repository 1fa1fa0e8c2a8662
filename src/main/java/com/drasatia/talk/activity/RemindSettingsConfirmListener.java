/*
 * On confirm, marks the settings as changed, saves the static start and end hours to prefs,
 * updates the displayed range and re-initialises push notifications so the new window is applied.
 */
package com.drasatia.talk.activity;

import android.content.DialogInterface;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.util.PreferencesUtil;

class RemindSettingsConfirmListener implements DialogInterface.OnClickListener {

	final RemindSettingsActivity outer;
	RemindSettingsConfirmListener(RemindSettingsActivity outer) { this.outer = outer; }

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		outer.settingsChanged = true;
		dialogInterface.dismiss();
		// The static hours are set by the picker listeners on every scroll, so this saves whatever
		// each picker showed last.
		PreferencesUtil.putInt(outer.prefs,
				"remind_slient_start", RemindSettingsActivity.remindSlientStart);
		PreferencesUtil.putInt(outer.prefs,
				"remind_slient_end", RemindSettingsActivity.remindSlientEnd);
		outer.updateSlientTimeText(
				RemindSettingsActivity.remindSlientStart, RemindSettingsActivity.remindSlientEnd);
		JuziApplication.initJPushNotification();
	}
}
