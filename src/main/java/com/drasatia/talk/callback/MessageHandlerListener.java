/*
 * Callback that receives one android.os.Message per call.
 */
package com.drasatia.talk.callback;

import android.os.Message;

public interface MessageHandlerListener {

	void onMessage(Message msg);

}
