/*
 * Contract for an audio player that takes a source file, can loop, reports to a PlayStateListener,
 * and is driven by play, pause, stop and release.
 */
package com.drasatia.talk.callback;

import com.drasatia.talk.util.StorageUtil;

import java.io.File;

public interface AudioPlayer {

	public static final String PLAY_SOURCE_PATH = StorageUtil.getInstance().getInternalPath()+"voices/audio_play_source.pcm";

	void setSource(File sourceFile);

	void setLooping(boolean looping);

	void setPlayStateListener(PlayStateListener listener);

	void play();

	void pause();

	void stop();

	void release();

	boolean isPlaying();
	
}
