/*
 * Callbacks for playback events and progress, plus int codes for five player states, numbered 0
 * for idle through 4 for stopped.
 */
package com.drasatia.talk.callback;

public interface PlayStateListener {

	int STATE_IDLE = 0;
	int STATE_PREPARING = 1;
	int STATE_PLAYING = 2;
	int STATE_PAUSED = 3;
	int STATE_STOPPED = 4;

	void onPrepared();

	void onStarted();

	void onPaused();

	void onCompleted();
	
	void onStopped();

	void onProgress(int duration);
	
}
