/*
 * Callback for an event carrying the sender's user id and a token.
 */
package com.drasatia.talk.callback;

public interface EventListener {
	void onEvent(long fromUserId, String token);
}
