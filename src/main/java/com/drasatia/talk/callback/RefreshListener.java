/*
 * Callbacks for a refresh and for loading that starts or finishes at a position.
 */
package com.drasatia.talk.callback;

public interface RefreshListener {

	void onRefresh();
	
	void onLoadStarted(int position);

	void onLoadFinished(int position);

}
