/*
 * Takes the date from the birthday picker dialog, stores it as the user's birthday and shows it on
 * screen.
 */
package com.drasatia.talk.activity;

import android.content.DialogInterface;

import com.drasatia.talk.util.DateUtil;

class DatePickerConfirmListener implements DialogInterface.OnClickListener {

    final CompletionUserData data;

    DatePickerConfirmListener(CompletionUserData data) {
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Clearing focus commits any value the picker is still editing, before the date is read.
        data.datePicker.clearFocus();
        // DatePicker months start at 0, so +1 is needed: March gives getMonth 2 and is formatted
        // as month 3.
        data.birthday = DateUtil.formatYmd(data.datePicker.getYear(), data.datePicker.getMonth() + 1, data.datePicker.getDayOfMonth());
        data.showBirthday(data.birthday);
    }

}
