/*
 * Stand-in for the Easemob SDK's EMEventListener: receives the chat events of
 * com.easemob.chat.EMChatManager. Written from the app's callers.
 */
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
