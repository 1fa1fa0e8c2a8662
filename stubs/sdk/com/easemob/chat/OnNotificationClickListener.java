/*
 * Stand-in for the Easemob SDK's OnNotificationClickListener, the hook that picks the screen a
 * tapped SDK notification opens. The local stand-in posts no notifications, so the hook has no
 * methods to call.
 */
package com.easemob.chat;

public interface OnNotificationClickListener {
}
