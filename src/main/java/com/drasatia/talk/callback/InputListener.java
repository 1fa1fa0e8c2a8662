/*
 * Callbacks for confirming or selecting a position, cancelling, and receiving entered text.
 */
package com.drasatia.talk.callback;

public abstract interface InputListener {

	public abstract void onConfirm(int position);

	public abstract void onCancel();

	public abstract void onInput(String input);

	public abstract void onSelect(int position);

}
