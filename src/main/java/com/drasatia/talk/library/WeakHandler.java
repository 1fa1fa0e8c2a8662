/*
 * Handler that delivers each message to a MessageHandlerListener held only through a weak
 * reference, so a pending message does not keep the listener reachable. Once the listener is
 * collected, messages are dropped.
 */
package com.drasatia.talk.library;

import android.os.Handler;
import android.os.Message;

import com.drasatia.talk.callback.MessageHandlerListener;

import java.lang.ref.WeakReference;

// 持有监听者弱引用的Handler，消息通过MessageHandlerListener分发
public class WeakHandler extends Handler{
    WeakReference<MessageHandlerListener> listener;

    public WeakHandler(MessageHandlerListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageHandlerListener ref = listener.get();
        if(ref != null){
            ref.onMessage(msg);
        }
    }
}
