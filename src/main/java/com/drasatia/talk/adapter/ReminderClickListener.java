/*
 * Opens the message reminder screen from the reminder row, passing mBoolean as true and request
 * code 1001 so the hosting activity receives the result.
 */
package com.drasatia.talk.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.drasatia.talk.activity.MessageReminderActivity;

class ReminderClickListener implements OnClickListener {
    final DailyStatusAdapter adapter;

    ReminderClickListener(DailyStatusAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, MessageReminderActivity.class);
        intent.putExtra("mBoolean", true);
        adapter.activity.startActivityForResult(intent, 1001);
    }
}
