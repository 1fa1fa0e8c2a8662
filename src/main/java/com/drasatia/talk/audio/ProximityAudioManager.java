/*
 * Switches the audio route between speaker and earpiece from proximity readings and wired-headset
 * plug events. start registers a proximity listener and a HEADSET_PLUG receiver; stop removes both
 * and drops the callback. In between, changes in nearState or headset state consult the
 * ProximityCallback before calling switchAudioRoute. Volume keys the callback accepts adjust the
 * voice-call stream.
 */
package com.drasatia.talk.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;

public class ProximityAudioManager implements SensorEventListener {
	private static String TAG;
	/**
	 * Built eagerly when the class loads, so JuziApplication.mContext must already be set by then.
	 */
	public static ProximityAudioManager INSTANCE = new ProximityAudioManager();
	private Context appContext = JuziApplication.mContext;
	//listener to the proxmity sensor
	private SensorManager sensorManager;
	private AudioManager audioManager;

	/**
	 * Read from isWiredHeadsetOn at construction, then updated only by the plug receiver. While it
	 * is true, proximity changes update nearState but never reroute.
	 */
	private boolean headsetConnected;
	//距离传感器读数大于0时为true
	private boolean nearState;
	private ProximityCallback callback;
	private HeadsetPlugReceiver headsetReceiver;

	private ProximityAudioManager() {
		TAG = this.getClass().getSimpleName();
		audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		headsetConnected = audioManager.isWiredHeadsetOn();
	}

	public void start() {
		headsetReceiver = new HeadsetPlugReceiver();
		registerSensor();
	}

	private void registerSensor() {
		sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.HEADSET_PLUG");
		appContext.registerReceiver(headsetReceiver, intentFilter);
	}
	
	private void unregisterSensor() {
		sensorManager.unregisterListener(this);
		// Caught because unregistering a receiver that is not registered, as on a second stop
		// call, throws IllegalArgumentException.
		try {
			appContext.unregisterReceiver(headsetReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	public void setCallback(ProximityCallback callback) {
		this.callback = callback;
	}

	public void stop() {
		this.unregisterSensor();
		this.callback = null;
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType()!=Sensor.TYPE_PROXIMITY) {
			AppManager.log('w',TAG,"not proximity sensor,ignore");
			return;
		}
		
		float[] values = event.values;
		
		if(values == null) {
			return;
		}else{
			AppManager.log('w',TAG,""+values[0]);
		}
		
		// Only transitions act, and repeated equal readings do nothing. A 0 after a positive
		// reading clears nearState and may move audio to the earpiece. nearState starts false, so
		// a first 0 reading is ignored.
		if(values[0] == 0&&nearState){
			this.nearState=false;
			if(this.headsetConnected){
				AppManager.log('w',TAG,"headset is connected,ignore");
				return;
			}
			
			if(callback!=null&&callback.allowEarpiece()){
				this.switchAudioRoute();
			}
		}else if(values[0] > 0&&!nearState) {
			this.nearState=true;
			if(this.headsetConnected){
				AppManager.log('w',TAG,"headset is connected,ignore");
				return;
			}
			if(callback!=null&&callback.allowSpeaker()){
				this.switchAudioRoute();
			}
		} 
	}
	
	/**
	 * The last setMode call sets the final mode. With a headset, the mode ends NORMAL with
	 * speakerphone off. Without one, nearState true ends NORMAL with speakerphone on. nearState
	 * false, as after a 0 reading, ends IN_CALL with speakerphone off.
	 */
	public void switchAudioRoute(){
		if(this.headsetConnected) {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(false);
		}else{
			if(this.nearState){
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setMode(AudioManager.MODE_NORMAL);
			}else{
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}
			audioManager.setSpeakerphoneOn(nearState);
		}
	}
	
	class HeadsetPlugReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.intent.action.HEADSET_PLUG")) {
				// A missing state extra reads as 0 and counts as unplugged. On unplug, the route
				// is recomputed for the current nearState if the matching callback check allows
				// it.
				if(intent.getIntExtra("state", 0)==0){
					AppManager.log('d',TAG,"headset not connected");
					headsetConnected = false;
					if(callback!=null){
						if(nearState&&callback.allowSpeaker()){
							switchAudioRoute();
						}else if (!nearState&&callback.allowEarpiece()) {
							switchAudioRoute();
						}
					}
				}else if(intent.getIntExtra("state",0)==1){
					AppManager.log('d',TAG,"headset connected");
					headsetConnected = true;
					if(callback!=null&&callback.allowHeadsetRoute()){
						switchAudioRoute();
					}
				}
			}
		}

	}

	/**
	 * Same non-headset routing as switchAudioRoute, using the caller's AudioManager and state; a
	 * null manager is ignored.
	 */
	public static void setSpeakerRoute(AudioManager audioManager,boolean nearState){
		if(null!=audioManager){
			if(nearState){
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setMode(AudioManager.MODE_NORMAL);
			}else{
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}
			audioManager.setSpeakerphoneOn(nearState);
		}
	}

	public boolean dispatchKey(int keyCode, KeyEvent event) {
		//如果设置了监听器交由上层监听器处理,但仅可处理音量变更
		if(callback != null) {
			// Once the callback accepts a key, true is returned for any key code. Only volume up
			// or down also step the voice-call stream.
			boolean result = callback.dispatchKey(keyCode, event);
			if(result) {
				//如果返回ture表示上层接管处理,但上层仅处理音量变更
				switch (keyCode) {
					case KeyEvent.KEYCODE_VOLUME_UP:
						audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
								AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
						break;
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
								AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
						break;
					default:
						break;
				}
				//上层处理以后,返回true
				return true;
			}
			//否则按默认处理或忽略
			return false;
		}
		return false;
	}

	public interface ProximityCallback {
		/**
		 * @param event the dispatched event
		 * @return true if the volume keys should adjust the voice call stream
		 */
		public boolean dispatchKey(int keyCode, KeyEvent event);

		/**
		 * 是否允许切换到earpiece播放
		 * @return true if proximity policy allows switching to earpiece
		 */
		public boolean allowEarpiece();
		/**
		 * allowHeadsetRoute is checked on plug-in. allowSpeaker is checked on a positive reading,
		 * or on unplug while nearState is true.
		 */
		public boolean allowHeadsetRoute();
		public boolean allowSpeaker();
	}
}
