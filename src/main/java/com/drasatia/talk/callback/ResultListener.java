/*
 * Callback that delivers an integer return code with a message.
 */
package com.drasatia.talk.callback;

public interface ResultListener {

	public abstract void onResult(int retCode, String message);

}
