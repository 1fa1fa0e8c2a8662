package com.drasatia.talk.activity;

import com.drasatia.talk.widget.PickerView;

/**
 * Saves the start hour by parsing the first two characters of the selected label; a label "22:00"
 * gives 22, and parseInt throws if those two characters are not digits.
 */
class RemindSettingsStartPickerListener implements PickerView.OnSelectListener {

	final RemindSettingsActivity outer;
	RemindSettingsStartPickerListener(RemindSettingsActivity outer) { this.outer = outer; }

	@Override
	public void onSelect(int position, String content) {
		RemindSettingsActivity.remindSlientStart = Integer.parseInt(content.substring(0, 2));
	}
}
