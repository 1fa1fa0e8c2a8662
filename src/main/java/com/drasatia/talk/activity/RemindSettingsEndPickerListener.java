package com.drasatia.talk.activity;

import com.drasatia.talk.widget.PickerView;

/**
 * Saves the end hour by parsing the first two characters of the selected label; a label "07:00"
 * gives 7, and parseInt throws if those two characters are not digits.
 */
class RemindSettingsEndPickerListener implements PickerView.OnSelectListener {

	final RemindSettingsActivity outer;
	RemindSettingsEndPickerListener(RemindSettingsActivity outer) { this.outer = outer; }

	@Override
	public void onSelect(int position, String content) {
		RemindSettingsActivity.remindSlientEnd = Integer.parseInt(content.substring(0, 2));
	}
}
