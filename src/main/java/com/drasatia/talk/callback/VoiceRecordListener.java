/*
 * Callbacks for recording stages from prepared to released, with the finished path and duration,
 * an error resource id, the volume, and state codes 0 to 3.
 */
package com.drasatia.talk.callback;

public interface VoiceRecordListener {

	int STATE_0 = 0;
	int STATE_1 = 1;
	int STATE_2 = 2;
	int STATE_3 = 3;

	void onRecordPrepared();

	void onRecordStart();

	void onRecordStopped();

	void onRecordCancelled();

	void onRecordFinished(String path, long duration);

	void onRecordError(int errorResId);

	void onVolumeChanged(int volume);

	void onRecordReleased();

}
