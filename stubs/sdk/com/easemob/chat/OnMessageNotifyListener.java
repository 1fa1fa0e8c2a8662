/*
 * Stand-in for the Easemob SDK's OnMessageNotifyListener, the hook that words the SDK's own
 * new-message notifications. The local stand-in posts none (the app's HxEventListener does), so
 * the hook has no methods to call.
 */
package com.easemob.chat;

public interface OnMessageNotifyListener {
}
