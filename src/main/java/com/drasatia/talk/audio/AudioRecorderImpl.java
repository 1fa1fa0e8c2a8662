/*
 * Records microphone audio as raw 16-bit mono PCM into a file on a background thread, and reports
 * start, volume, per-second ticks, finish and errors to a VoiceRecordListener. startRecordingTo
 * checks for a call, pauses any playing player, prepares the AudioRecord and starts run on a new
 * thread. run reads fixed-size buffers, appends them to the file and posts a peak level for each.
 * stopRecording and cancelRecording change the shared status, which ends that loop. Events raised
 * on the record thread go through a WeakHandler to onMessage rather than straight to the listener.
 */
package com.drasatia.talk.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.util.Log;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.callback.AudioPlayer;
import com.drasatia.talk.callback.AudioRecorder;
import com.drasatia.talk.callback.MessageHandlerListener;
import com.drasatia.talk.callback.VoiceRecordListener;
import com.drasatia.talk.library.WeakHandler;
import com.drasatia.talk.model.RecorderState;
import com.drasatia.talk.util.ConfigManager;
import com.drasatia.talk.util.IoUtils2;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecorderImpl implements AudioRecorder, MessageHandlerListener {

	private static String TAG = "AudioRecorderImpl";

	/**
	 * Guards status, which the caller's thread writes in start, stop and cancel while the record
	 * thread polls it in its loop and finally block.
	 */
	private final Object lock = new Object();
	private RecorderState status;
	/**
	 * Milliseconds since run began, written by the record thread and read by stopRecording after
	 * the join and by onMessage for MSG_FINISH.
	 */
	private long elapsedTime;

	// audio record config
	private int sampleRate = 16000;
	private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private int channelCount = 1;
	private int frameMillis = 20;
	/**
	 * Bytes per read: 20 * 1 * 2 = 40, that is 20 16-bit mono samples.
	 */
	private final int frameSize = frameMillis * channelCount * 2;
	/**
	 * The recorder's internal buffer is twice the platform minimum for 16 kHz mono 16-bit.
	 */
	private final int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat) * 2;

	// audio record max and min duration in seconds
	private int maxDuration = Integer.parseInt(ConfigManager.getInstance().getString("voice.max"));
	/**
	 * Both limits are in seconds and are parsed from configuration when the instance is built, so
	 * a missing or non-numeric value makes construction throw NumberFormatException.
	 */
	private int minDuration = Integer.parseInt(ConfigManager.getInstance().getString("voice.min"));

	private AudioRecord audioRecord;
	private Thread recordThread;
	private String filePath;
	private VoiceRecordListener listener;

	/**
	 * Codes posted from the record thread through handler and switched on in onMessage; arg1
	 * carries the level or reason code where one is needed.
	 */
	private static final int MSG_START = 0;
	private static final int MSG_FINISH = 1;
	private static final int MSG_AMPLITUDE = 2;
	private static final int MSG_TICK = 3;
	private static final int MSG_ERROR = 4;

	private WeakHandler handler;
	private Context context;

	/**
	 * filePath starts as RECORD_PATH, which startRecording uses until setOutputPath or
	 * startRecordingTo replaces it.
	 */
	private AudioRecorderImpl(Context context) {
		TAG = this.getClass().getSimpleName();
		this.context = context;
		filePath = RECORD_PATH;
		handler = new WeakHandler(this);
	}

    private static AudioRecorderImpl instance = null;
    /**
     * Lazily creates one shared instance; only the first caller's context is kept and later
     * arguments are ignored.
     */
    public static AudioRecorderImpl getInstance(Context ctx){
        if(null == instance){
            instance = new AudioRecorderImpl(ctx);
        }
        return instance;
    }

    public static AudioRecorderImpl getDefaultInstance(){
        return getInstance(JuziApplication.mContext);
    }

    public static AudioRecorderImpl getExistingInstance(){
        return instance;
    }

	/**
	 * Reuses an existing AudioRecord; a new one is built only after abortWithError or
	 * releaseRecorder has set the field to null.
	 */
	private void prepare(String outputPath) {
		filePath = outputPath;

		if (audioRecord == null) {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize);
		}

		setStatus(RecorderState.STATUS_PREPARED);
	}

	public RecorderState getStatus() {
		synchronized (lock) {
			return status;
		}
	}

	public void setStatus(RecorderState status) {
		synchronized (lock) {
			this.status = status;
		}
	}

	@Override
	public boolean isRecording() {
		return getStatus() == RecorderState.STATUS_RECORDING;
	}

	@Override
	public void setRecordListener(VoiceRecordListener voiceRecordListener) {
		this.listener = voiceRecordListener;
	}

	@Override
	public void setOutputPath(String outputPath) {
		filePath = outputPath;
	}

	@Override
	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
	}

	@Override
	public void startRecording() {
		startRecordingTo(filePath);
	}

	@Override
	public void startRecordingTo(String outputPath) {
		// Refuses to record during a call: status becomes ERROR and the listener gets code 2, so
		// until the next start, stop and cancel report code 1.
		if (ToastUtil.isInCall()) {
			AppManager.log('w',TAG, "abort audio record when in call");
			setStatus(RecorderState.STATUS_ERROR);
			if (listener != null) {
				listener.onRecordError(2);
			}
			return;
		}

        // pause any playback before recording
        AudioPlayer player = PlayerFactory.getCurrentPlayer();
        if(null != player && player.isPlaying()){
            player.pause();
        }

		// prepare, which also adopts outputPath, runs unless a recorder is already prepared; after
		// a finished, failed or released recording it runs again, while in the already-prepared
		// case filePath keeps its current value.
		if (getStatus() != RecorderState.STATUS_PREPARED || audioRecord == null) {
			prepare(outputPath);
		}

		// Status must be RECORDING before the thread starts, because run's loop exits as soon as
		// it sees any other value.
		setStatus(RecorderState.STATUS_RECORDING);
		recordThread = new Thread(this);
		recordThread.start();
	}

	private void joinRecordThread() {
		Thread thread = recordThread;
		// Joining from the record thread itself would wait forever, so that case is skipped; an
		// interrupt during the wait is restored on the current thread.
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Sets ERROR first so run's finally block skips its stop-and-finish step, then stops, releases
	 * and drops the recorder so the next start builds a fresh one; the code reaches the listener
	 * through MSG_ERROR.
	 */
	private void abortWithError(int voiceRecordReasonCode) {
		setStatus(RecorderState.STATUS_ERROR);
		if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			audioRecord.stop();
		}
		if (audioRecord != null) {
			audioRecord.release();
		}
		audioRecord = null;
		postMessage(MSG_ERROR, voiceRecordReasonCode);
	}

	@Override
	public void stopRecording() {
		// Stopping only acts while recording; from ERROR or any other state the listener receives
		// code 1.
		if (getStatus() == RecorderState.STATUS_ERROR) {
			AppManager.log('w',TAG, "current audio record error ,abort finish operation");
			if (listener != null) {
				listener.onRecordError(1);
			}
		} else if(getStatus() != RecorderState.STATUS_RECORDING){
			AppManager.log('w',TAG, "current is not audio record,abort finish operation");
			if (listener != null) {
				listener.onRecordError(1);
			}
		} else {
            AppManager.log('d',TAG, "audio record finished");
			// Setting FINISHED ends the read loop, and the join waits until the last buffer is
			// written and the stream closed, so the file is complete before the listener sees
			// filePath.
			stopAndUpdateStatus();
			joinRecordThread();
			if (listener != null) {
				// With minDuration 1, for example, a recording that ran 800 ms is reported as
				// cancelled rather than finished.
				if (elapsedTime < minDuration * 1000) {
					listener.onRecordCancelled();
				} else {
					listener.onRecordFinished(filePath, elapsedTime);
				}
			}
		}

	}

	@Override
	public void cancelRecording() {
		if (getStatus() == RecorderState.STATUS_ERROR) {
			AppManager.log('w',TAG, "current audio record error ,abort cancel operation");
			if (listener != null) {
				listener.onRecordError(1);
			}
		} else if(getStatus() != RecorderState.STATUS_RECORDING){
			AppManager.log('w',TAG, "current is not audio record,abort cancel operation");
			if (listener != null) {
				listener.onRecordError(1);
			}
		} else {
			AppManager.log('w',TAG, "audio record canceled");
			// Unlike stopRecording this does not wait for the record thread, and the listener is
			// told cancelled whatever the length.
			stopAndUpdateStatus();
			if (listener != null) {
				listener.onRecordCancelled();
			}
		}
	}

	/**
	 * From RECORDING the recorder is stopped and status becomes FINISHED; from CANCEL it returns
	 * to PREPARED; any other status is left as it is.
	 */
	public void stopAndUpdateStatus() {
		if (getStatus() == RecorderState.STATUS_RECORDING) {
			stopAudioRecord(audioRecord);
			setStatus(RecorderState.STATUS_FINISHED);
		} else if (getStatus() == RecorderState.STATUS_CANCEL) {
			stopAudioRecord(audioRecord);
			setStatus(RecorderState.STATUS_PREPARED);
		}
	}

	private void stopAudioRecord(AudioRecord audioRecord) {
		if (audioRecord != null) {
			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				audioRecord.stop();
			}
		}
	}

	@Override
	public void releaseRecorder() {
		// With the listener cleared, onMessage drops any events still queued in handler.
		listener = null;

		// The recorder is released and dropped only when it is initialized; status becomes
		// RELEASED either way, so the next start runs prepare again.
		if (audioRecord != null) {
			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				stopAudioRecord(audioRecord);
				audioRecord.release();
				audioRecord = null;
			}
		}
		setStatus(RecorderState.STATUS_RELEASED);
	}

	@Override
	public void run() {
		FileOutputStream fos = null;
		// MSG_START is posted before the checks below; onMessage reports a start only if status is
		// still RECORDING when the message is handled.
		sendTick(MSG_START);
		elapsedTime = 0;
		long currentTime = 0;
		long recordedTime = System.currentTimeMillis();
		long prevTime = recordedTime;
		try {
			int state = audioRecord.getState();

			if (state == AudioRecord.STATE_INITIALIZED) {
				audioRecord.startRecording();
			}

			// If starting the recorder took more than 300 ms, the attempt ends with code 3 before
			// any file is opened.
			long startWaitTime = System.currentTimeMillis() - recordedTime;
			if (startWaitTime > 300) {
				abortWithError(3);
				AppManager.log('w',TAG, String.format("elapsed time:%s", startWaitTime));
				return;
			}

			// check if we could start record
			int recordingState = audioRecord.getRecordingState();
			// Data is read only when the recorder is initialized and really in the recording
			// state; otherwise the attempt ends with code 3.
			if (state == AudioRecord.STATE_INITIALIZED && recordingState == AudioRecord.RECORDSTATE_RECORDING) {
				// The file is opened in append mode; if it cannot be opened fos is null, the first
				// write throws, and the outer catch turns that into code 0.
				fos = createOutputStream(filePath);

				while (getStatus() == RecorderState.STATUS_RECORDING) {
					currentTime = System.currentTimeMillis();

					// A tick goes out once 1000 ms have passed since the previous one, so a 3.5 s
					// recording sends three.
					if (currentTime - prevTime >= 1000) {
						sendTick(MSG_TICK);
						prevTime = currentTime;
					}

					elapsedTime = currentTime - recordedTime;

					// With maxDuration 60 the loop breaks once 60000 ms have passed, leaving
					// status RECORDING for the finally block.
					if (elapsedTime < maxDuration * 1000) {
						byte[] buffer = new byte[frameSize];
						// The blocking read paces the loop at the rate the microphone delivers
						// data.
						audioRecord.read(buffer, 0, frameSize);
						try {
							fos.write(buffer);
						} catch (IOException e) {
							Log.e(TAG, e.getLocalizedMessage(), e);
							throw e;
						}
						// The peak is taken over 16-bit samples, scaled so its value runs from 0 to 128.
						int maxAmplitude = 0;
						for (int i = 0; i + 1 < buffer.length; i += 2) {
							// Low byte first: bytes 0x00 then 0x40 give 16384, which shifted right
							// by 8 is 64.
							int sample = Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))) >> 8;
							if (sample > maxAmplitude)
								maxAmplitude = sample;
						}
						postMessage(MSG_AMPLITUDE, maxAmplitude);
					} else {
						AppManager.log('w',TAG, String.format("audio record max duration-->%ss,stop record", maxDuration));
						break;
					}
				}
				fos.flush();
			} else {
				AppManager.log('w',TAG, String.format("state:%s,record state:%s", state, recordingState));
				abortWithError(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			abortWithError(0);
		} finally {
			// Unless abortWithError ran, the recorder is stopped; MSG_FINISH is sent only when the
			// loop left through the max-duration break, since stopRecording and cancelRecording
			// have already set FINISHED and report to the listener themselves.
			if (audioRecord != null) {
				if ((getStatus() != RecorderState.STATUS_ERROR)) {
					stopAudioRecord(audioRecord);
					if (getStatus() == RecorderState.STATUS_RECORDING) {
						sendTick(MSG_FINISH);
					}
					setStatus(RecorderState.STATUS_FINISHED);
				}
			}
			// The stream is closed on every path, including after an error.
			IoUtils2.closeQuietly(fos);
		}
	}

	private void sendTick(int what) {
		handler.sendEmptyMessage(what);
	}

	/**
	 * arg1 carries the peak for MSG_AMPLITUDE and the reason code for MSG_ERROR.
	 */
	private void postMessage(int msg, int amplitude) {
		Message message = handler.obtainMessage();
		message.what = msg;
		message.arg1 = amplitude;
		handler.sendMessage(message);
	}

	private FileOutputStream createOutputStream(String filePath) {
		FileOutputStream fos = null;
		File outputImage = StorageUtil.getInstance().createFileAtPath(filePath);
		ToastUtil.prepareFile(outputImage);
		try {
			fos = new FileOutputStream(outputImage, true);
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		return fos;
	}

	@Override
	public void onMessage(Message msg) {
		// MSG_TICK is passed on as onRecordReleased, and MSG_FINISH reports whatever filePath and
		// elapsedTime hold when it is handled.
		if (listener != null) {
			switch (msg.what) {
				case MSG_START:
					if (getStatus() == RecorderState.STATUS_RECORDING) {
						listener.onRecordStart();
					} else {
						AppManager.log('w',TAG, "current is not audio record,abort start operation");
						if (listener != null) {
							listener.onRecordError(1);
						}
					}
					break;
				case MSG_FINISH:
					listener.onRecordFinished(filePath, elapsedTime);
					break;
				case MSG_AMPLITUDE:
					listener.onVolumeChanged(msg.arg1);
					break;
				case MSG_TICK:
					listener.onRecordReleased();
					break;
				case MSG_ERROR:
					listener.onRecordError(msg.arg1);
					break;
				default:
					break;
			}
		}
	}
}
