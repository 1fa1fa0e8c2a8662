/*
 * Decodes the given Opus file into the owner's shared voiceFile on a worker thread and logs the
 * decoded size. It then calls startPlaying, which starts another thread for playback, with
 * autoPlay passed as handleSensor.
 */
package com.drasatia.talk.audio;

import com.drasatia.talk.AppManager;
import com.dalvatra.lib.audio.OpusTool;

import java.io.File;

class DecodeTask implements Runnable{
	final boolean autoPlay;
	final AudioPlayHelper owner;
	final File file;
	DecodeTask(AudioPlayHelper audioPlayHelper, File source, boolean handleSensor) {
		this.owner = audioPlayHelper;
		this.file=source;
		this.autoPlay=handleSensor;
	}

	@Override
	public void run() {
		int size = OpusTool.getInstance().decode(file.getPath(),owner.voiceFile.getPath());
		AppManager.log('i',AudioPlayHelper.TAG,String.format("new thread decode size-->%d",size));
		owner.startPlaying(autoPlay);
	}
}
