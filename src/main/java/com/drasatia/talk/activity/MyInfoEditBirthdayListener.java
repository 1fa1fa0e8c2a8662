/*
 * Confirms the birthday picker: closes the dialog and clears the picker's focus so an edited field
 * is applied before reading, then formats the date and passes it to setBirthday.
 */
package com.drasatia.talk.activity;

import android.content.DialogInterface;

import com.drasatia.talk.util.DateUtil;

class MyInfoEditBirthdayListener implements DialogInterface.OnClickListener {

	final MyInfoEditActivity outer;
	MyInfoEditBirthdayListener(MyInfoEditActivity outer) { this.outer = outer; }

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		outer.datePicker.clearFocus();
		// getMonth is zero-based, hence the +1; March reads as 2 and is formatted as month 3.
		String date = DateUtil.formatYmd(outer.datePicker.getYear(), outer.datePicker.getMonth() + 1, outer.datePicker.getDayOfMonth());
		outer.setBirthday(date);
	}
}
