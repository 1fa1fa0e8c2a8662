/*
 * Contract for a Runnable recorder: set a listener, a maximum duration and an output path, then
 * start, stop or cancel recording and release it.
 */
package com.drasatia.talk.callback;

import com.drasatia.talk.util.StorageUtil;

public interface AudioRecorder extends Runnable {

	public static final String VOICE_DIR = StorageUtil.getInstance().getInternalPath()+"voices/";
	/**
	 * Both paths are built once, when the interface is first initialized, from the internal
	 * storage path.
	 */
	public static final String RECORD_PATH = StorageUtil.getInstance().getInternalPath()+"voices/audio_record_source.pcm";

	void setRecordListener(VoiceRecordListener listener);

	void setMaxDuration(int duration);

	void setOutputPath(String path);

	boolean isRecording();

	void startRecording();

	void startRecordingTo(String path);

	void stopRecording();

	void cancelRecording();

	void releaseRecorder();

}
