/*
 * Handles taps on a sent row's status icon by opening the AlertDialog activity to confirm a
 * resend. The result returns to the hosting activity under a request code chosen by message type,
 * and the intent carries the row position.
 */
package com.drasatia.talk.hx.chat;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.drasatia.talk.R;
import com.drasatia.talk.hx.activity.AlertDialog;

class ResendClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final int position;
    final EMMessage message;

    ResendClickListener(ChatAdapter adapter, int position, EMMessage message) {
        this.adapter = adapter;
        this.position = position;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(adapter.activity, AlertDialog.class);
        intent.putExtra("msg", adapter.activity.getString(R.string.confirm_resend));
        intent.putExtra("title", adapter.activity.getString(R.string.resend));
        intent.putExtra("cancel", true);
        // Lets the returned result identify which row to resend.
        intent.putExtra("position", position);
        // Request codes are 5 for text, 6 for voice and 7 for image; any other type opens no
        // dialog.
        if (message.getType() == EMMessage.Type.TXT)
            adapter.activity.startActivityForResult(intent, 5);
        else if (message.getType() == EMMessage.Type.VOICE)
            adapter.activity.startActivityForResult(intent, 6);
        else if (message.getType() == EMMessage.Type.IMAGE)
            adapter.activity.startActivityForResult(intent, 7);
    }
}
