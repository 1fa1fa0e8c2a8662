/*
 * Connection listener that forwards SDK connection events to ChatSdkHelper's hooks, sorting
 * disconnects by error code.
 */
package com.drasatia.talk.hx.base;

import com.easemob.EMConnectionListener;

class ChatConnectionListener implements EMConnectionListener {
	final ChatSdkHelper helper;
	ChatConnectionListener(ChatSdkHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onDisconnected(int error) {
		// Code -1023 goes to onAccountRemoved and -1014 to onConflict; every other code reaches
		// onDisconnected with its value.
		if (error == -1023) {
			helper.onAccountRemoved();
		} else if (error == -1014) {
			helper.onConflict();
		} else {
			helper.onDisconnected(error);
		}
	}

	@Override
	public void onConnected() {
		helper.onConnectionOpened();
	}
}
