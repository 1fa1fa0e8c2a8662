/*
 * Receives the reconnect alarm broadcast registered in ConnectManager.onStart and calls reconnect,
 * which itself checks whether a login attempt is still needed.
 */
package com.drasatia.talk.im.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReconnectReceiver extends BroadcastReceiver {

    final ConnectManager manager;

    ReconnectReceiver(ConnectManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        manager.reconnect();
    }
}
