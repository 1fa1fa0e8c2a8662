/*
 * Plays short asset sounds through one shared SoundPool of up to five streams, at a volume that
 * follows the system stream. Callers load an asset to get a sound id, then play it at once or,
 * through playWithMode, after switching the audio mode and speakerphone. A delayed play is carried
 * by a handler message back to onMessage. release tears down the pool and the shared instance, so
 * the next getInstance builds a new one.
 */
package com.drasatia.talk.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Message;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.callback.MessageHandlerListener;
import com.drasatia.talk.library.WeakHandler;
import com.drasatia.talk.util.DeviceUtils;

import java.io.IOException;

public class SoundPlayer implements SoundPool.OnLoadCompleteListener, MessageHandlerListener {

	private static final int MSG_PLAY = 100;

	private static SoundPlayer instance;

	public static final String PASSED_SOUND = "passed.mp3";
    public static final String MATCH_START_SOUND = "match_start.mp3";

	private SoundPool soundPool;
	private static int maxStreams = 5;
	
	private AudioManager audioManager;

	private Context context;
	private static String TAG;
	private WeakHandler handler;

	private SoundPlayer() {
		TAG = this.getClass().getName();
		context = JuziApplication.mContext;
		// Devices that DeviceUtils flags play on the voice-call stream; all others play on the
		// notification stream.
		int streamType = DeviceUtils.isSpecialDevice() ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_NOTIFICATION;
		soundPool = new SoundPool(maxStreams, streamType, 0);
		
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		soundPool.setOnLoadCompleteListener(this);

		handler = new WeakHandler(this);
	}

	public static SoundPlayer getInstance() {
		if (null == instance) {
			instance = new SoundPlayer();
		}
		return instance;
	}

	/**
	 * Returns the pool's sound id, or -1 when the asset cannot be opened; SoundPool loads
	 * asynchronously, and onLoadComplete only logs the id once loading ends.
	 */
	public int load(String assetsSoundFilepath) {
		int soundId = -1;
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(assetsSoundFilepath);
			soundId = soundPool.load(afd, 1);
			afd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return soundId;
	}

	public int play(int soundId) {
		return playInternal(soundId);
	}
	
	public void playWithMode(int soundId, boolean mode, long delayMillis) {
		
		// Only the last setMode call holds: true leaves MODE_NORMAL with the speakerphone on,
		// false leaves MODE_IN_CALL with it off.
		if(mode) {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
		
		audioManager.setSpeakerphoneOn(mode);
		// playing sound...
		if(delayMillis <= 0) {
			playInternal(soundId);
		} else {
			// The sound id travels in arg1 and is played by onMessage after delayMillis.
			Message msg = handler.obtainMessage();
			msg.what = MSG_PLAY;
			msg.arg1 = soundId;
			handler.sendMessageDelayed(msg, delayMillis);
		}
	}

	private int playInternal(int soundId) {
		int ret = 0;
		// After release the pool is null, so this returns 0 without playing.
		if (soundPool != null) {
			float ratio = getVolumeRatio();
			ret = soundPool.play(soundId, ratio, ratio, 1, 0, 1.0f);
		}
		return ret;
	}

	public void stop(int soundId) {
		soundPool.stop(soundId);
	}

	public void unload(int soundId) {
		soundPool.unload(soundId);
	}

	public void release() {
		soundPool.release();
		soundPool = null;
		handler = null;
		instance = null;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		AppManager.log('i', TAG, "资源加载完成,资源id-->" + sampleId);
	}

	// return 0~1
	private float getVolumeRatio() {
		// For example, a system volume of 5 out of a maximum of 7 plays at about 0.71 on both
		// channels.
		return (float) audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) / audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
	}

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case MSG_PLAY:
			playInternal(msg.arg1);
			break;

		default:
			break;
		}
	}
}
