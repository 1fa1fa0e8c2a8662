/*
 * Shows the cmd_value string extra of each received broadcast as a short toast, using the helper's
 * context taken through the listener rather than the context argument; HxEventListener creates and
 * registers it.
 */
package com.drasatia.talk.hx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class ToastReceiver extends BroadcastReceiver {
    final HxEventListener listener;

    ToastReceiver(HxEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(listener.helper.context, intent.getStringExtra("cmd_value"), Toast.LENGTH_SHORT).show();
    }
}
