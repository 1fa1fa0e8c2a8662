/*
 * Plays voice clips through one of two 16 kHz mono 16-bit PCM AudioTracks, one on the music stream
 * and one on the voice-call stream. playUrl looks the URL up in the image loader's disk cache. It
 * plays the cached file, or downloads the clip, saves it to the cache and then plays it. playFile
 * decodes the source with OpusTool into the shared voiceFile, and startPlaying starts a
 * VoicePlaybackTask thread. When sensor handling is on, proximity readings swap currentTrack
 * between the two tracks and clear ready through requestStop.
 */
package com.drasatia.talk.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.callback.InputListener;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;
import com.dalvatra.lib.audio.OpusTool;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.Header;

public class AudioPlayHelper implements SensorEventListener{
	public final static int TIMEOUT_MS = 100;
	public final static int STATE_IDLE = 1;
	public final static int STATE_PLAYING = 2;
	public final static int STATE_PAUSED = 3;

	private static AudioPlayHelper instance;
	
	static String TAG = "AudioPlayHelper";

	private boolean paused;
	
	private SensorManager sensorManager;
	
	//AudioManager
	private AudioManager audioManager;
	
	/**
	 * When true, the next proximity event is dropped. startPlaying sets it before registering, so
	 * the first reading after registration does not reroute audio.
	 */
	private boolean skipNextSensorEvent;
	//协助消息
	Handler handler;
	
	//历史播放状态
	boolean started;

	/**
	 * 当前使用的AudioTrack
	 */
	AudioTrack currentTrack;
	/**
	 * 扬声器
	 */
	private AudioTrack speakerTrack;
	/**
	 * 听筒
	 */
	private AudioTrack earpieceTrack;
	/**
	 * 是否激活听筒
	 */
	boolean earpieceActive;
	/**
	 * 标记是否已经听筒播放
	 */
	boolean routedToEarpiece;
	
	//播放地址,用作缓存key
	private String cacheKey;
	
	/**
	 * 当前播放文件
	 */
	File voiceFile;
	//AudioTrack是否准备完毕
	boolean ready = false;
	//播放完毕
	public boolean finished = false;
	//等待停止
	boolean pendingStop = false;
	
	//Context
	Context context;
	//文件下载handler
	private DownloadResponseHandler downloadHandler;
	
	/**
	 * These must stay declared above bufferSize, because field initializers run in order and
	 * bufferSize reads them when the instance is built.
	 */
	private int sampleRate = 16000;
	private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	// Calculate minimum buffer size
	final int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
	
	int playedBytes = 0;
	

	
	private AudioPlayHelper(Context context){
		this.context = context;
		this.downloadHandler = new DownloadResponseHandler();
		initTracks();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static AudioPlayHelper getInstance(Context context){
		if(instance==null){
			instance = new AudioPlayHelper(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * Builds both streaming tracks with the minimum buffer size, makes the speaker track current,
	 * and points voiceFile at the PCM file every decode writes to. resumeTrack calls this again,
	 * so a rebuild drops back to speaker output.
	 */
	private void initTracks(){
		//扬声器
		speakerTrack =  new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
		//听筒
		earpieceTrack =  new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
		//默认播放轨
		currentTrack = speakerTrack;
		
		voiceFile = StorageUtil.getInstance(context).getOrCreateExternalFile("voices/","audio_description_source.pcm");
		
	}

	/**
	 * The URL doubles as the disk-cache key. A cached file is used only if it exists and is
	 * non-empty; otherwise DownloadResponseHandler plays the file after a successful fetch.
	 */
	public void playUrl(String url, boolean handleSensor){
		this.cacheKey = url;
		this.started = true;
		try{
			File file = ImageLoader.getInstance().getDiskCache().get(url);
			if(file!=null&&file.exists()&&file.length()>0){
				AppManager.log('i',TAG,"file exits");
				playFile(file,handleSensor);
			}else{
				AppManager.log('w',TAG,"file not exits,download file");
				// One handler serves every playUrl call, so its autoPlay flag and the cacheKey it
				// saves under belong to the latest call.
				downloadHandler.autoPlay=handleSensor;
				AppClient.getInstance(context).getAbsolute(url, null, downloadHandler);
			}
		}catch (Exception e) {
			e.printStackTrace();
			ready=false;
		}
		
	}
	
	public void playFile(final File source, boolean handleSensor){
		// When ToastUtil.isAbove(KITKAT) returns true, the decode runs on the calling thread
		// before playback starts. Otherwise DecodeTask does the same decode and start on a new
		// thread.
		if(ToastUtil.isAbove(Build.VERSION_CODES.KITKAT)){
			int size = OpusTool.getInstance().decode(source.getPath(),voiceFile.getPath());
			AppManager.log('i',TAG,String.format("ui thread decode size-->%d",size));
			this.startPlaying(handleSensor);
		}else{
			new Thread(new DecodeTask(this, source,handleSensor)).start();
		}
	}
	
	public void startPlaying(boolean handleSensor){
		if(handleSensor){
			skipNextSensorEvent = true;
			registerSensor();
		}
		new Thread(new VoicePlaybackTask(this)).start();
	}
	
	private void registerSensor() {
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	public void setHandler(final Handler handler) {
		this.handler = handler;
	}
	
	//打开播放文件,失败时返回null
	FileInputStream openStream(final File source) {
		FileInputStream sourceStream = null;
		try {
			sourceStream = new FileInputStream(source);
		} catch (final FileNotFoundException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}

		return sourceStream;
	}	
	
	public boolean isReady(){
		return this.ready;
	}
	
	
	/**
	 * Has effect only while ready is true: it raises pendingStop, clears ready and stores the
	 * given started flag. The proximity path passes true, so started stays set after rerouting.
	 */
	public void requestStop(boolean started){
		if (ready) {
			this.pendingStop = true;
			this.ready = false;
			this.started = started;
		}
	}
	
	//缓存	
	//========================================================================
	public boolean voiceExists(String fileName){
		String path = StorageUtil.getInstance(this.context).getAppExternalPath()+"voices/"+fileName;
		File f = new File(path);
		return f.exists();
	}
	
	public void downloadVoice(final String fileName, final InputListener l){
		new Thread(new VoiceDownloadTask(this,fileName,l)).start();
	}
	
	
	//获取录音文件播放的Duration
	public String getDurationText(String fileName) {
		String path = StorageUtil.getInstance(this.context).getAppExternalPath()+"voices/"+fileName;
		File f = new File(path);
		int duration = (int) (f.length()*8*1000/this.sampleRate);
		return duration+"";
	}

	public void pause() {
		this.paused = true;
		this.currentTrack.pause();
	}

	/**
	 * If the current track has become uninitialized, both tracks are released and rebuilt before
	 * play. The rebuild makes the speaker track current again, even if playback was on the
	 * earpiece.
	 */
	final void resumeTrack() {
		if(currentTrack.getState()==AudioTrack.STATE_UNINITIALIZED) {
			//如果状态为AudioTrack.STATE_UNINITIALIZED
			//重新创建Track
			speakerTrack.release();
			earpieceTrack.release();
			initTracks();
		}
		this.currentTrack.play();
	}
	
  public boolean isPaused(){
		return paused;
	}
	
	
	public void setStarted(final boolean started) {
		this.started = started;
	}

	public AudioTrack getCurrentTrack() {
		return currentTrack;
	}
	//获取当前的AudioSession
	public int getAudioSessionId(){
		return currentTrack.getAudioSessionId();
	}
	
	/**
	 * Nothing happens when sensorManager is null. Otherwise the listener is removed and only
	 * initialized tracks are stopped, since stop on an uninitialized AudioTrack throws
	 * IllegalStateException.
	 */
	final void release() {
		if(this.sensorManager!=null){
			this.sensorManager.unregisterListener(this);
			earpieceActive = false;
			
			/**
			 * 停止播放
			 */
			if(speakerTrack.getState()==AudioTrack.STATE_INITIALIZED){
				speakerTrack.stop();
			}
			
			if(earpieceTrack.getState()==AudioTrack.STATE_INITIALIZED){
				earpieceTrack.stop();
			}
			
			//重置回扬声器播放
			currentTrack = speakerTrack;
		}
	}
	
	/**
	 * Adjust voice call volume while playing through the earpiece
	 */
	public boolean dispatchKey(int keycode, KeyEvent event) {
		// While the current track is on the voice-call stream, every key is reported as handled.
		// Only volume up and down also step that stream's volume.
		boolean result = false;
		//只有使用听筒播放时才需要处理
		if(currentTrack!=null&&currentTrack.getStreamType()==AudioManager.STREAM_VOICE_CALL){
			switch (keycode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
					audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
					break;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
					break;
			}
			result = true;
		}
		return result;
	}
	/**
	 * 临近感应，调整音柱route
	 */
	@TargetApi(11)
	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		if(values == null) {
			return;
		} 
		if(event.sensor.getType()!=Sensor.TYPE_PROXIMITY) {
			return;
		}
		if (skipNextSensorEvent) {
			skipNextSensorEvent = false;
			return;
		}
		
		// A 0 reading is treated as near. The first one switches to the earpiece track with
		// speakerphone off, calls requestStop(true) and sends message 1007, so setHandler must
		// have been called first.
		if(values[0] == 0 && !earpieceActive) {
			audioManager.setSpeakerphoneOn(false);
			currentTrack = earpieceTrack;
			earpieceActive = true;
			skipNextSensorEvent = false;
			routedToEarpiece = true;
			requestStop(true);
			handler.sendEmptyMessage(1007);
			return;
		} 
		// Any event that skips the branch above restores the speaker track while the earpiece is
		// active, including a second 0 reading.
		if(earpieceActive) {
			earpieceActive = false;
			currentTrack.stop();
			currentTrack =  speakerTrack;
		}
		
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	
	}
	
	class CopyProgressListener implements IoUtils.CopyListener{

		@Override
		public boolean onBytesCopied(int current, int total) {
			AppManager.log('i',TAG,String.format("当前copy字节数-->%d/t总字节数-->%d", current,total));
			// The copy continues while current does not exceed total; returning false ends it.
			return current>total?false:true;
		}
		
	}

	/**
	 * 处理下拉文件处理,解码语音文件,并切换播放
	 */
	private class DownloadResponseHandler extends AsyncHttpResponseHandler{
		/**
		 * Taken from playUrl's handleSensor and passed to playFile, so it controls proximity
		 * handling, not whether playback starts.
		 */
		public boolean autoPlay;
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			ToastUtil.show("下载语音签名失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] data) {
			String savePath = StorageUtil.getInstance(context).getAppExternalPath()+"voices/";
			new File(savePath).mkdirs();
			File f = new File(savePath+"audio_description_source.opus");
			OutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(f);
				outputStream.write(data, 0, data.length);
				// An empty body returns before caching. The finally block still closes the stream,
				// and since the file length is 0 it does not play.
				if(f.length()<=0){
					ToastUtil.show("下载语音签名失败");
					return;
				}
				FileInputStream cacheStream = new FileInputStream(f);
				try {
					ImageLoader.getInstance().getDiskCache().save(cacheKey, cacheStream, new CopyProgressListener());
				} finally {
					IoUtils.closeSilently(cacheStream);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				try {
					if(outputStream != null){
						outputStream.flush();
						outputStream.close();
						// Playback starts from finally, so it runs even when the cache save
						// throws, as long as the stream was opened and the file is not empty.
						if(f.length()>0){
							playFile(f,autoPlay);
						}
					}
					System.out.println("success");
				} catch (IOException e) {
					ready=false;
					System.out.println("fail");
					e.printStackTrace();
				}
			}
		}
	}

}
