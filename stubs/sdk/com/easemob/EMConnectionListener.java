/*
 * Stand-in for the Easemob SDK's EMConnectionListener: told when the chat connection opens and
 * closes. Written from the app's callers.
 */
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
