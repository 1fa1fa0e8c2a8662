/*
 * Records 16-bit mono PCM at 16 kHz from the microphone and appends it to a file on a worker
 * thread, reporting progress to a caller-supplied Handler as message codes. One shared instance is
 * set up with setHandler and setOutputPath; setOutputPath builds the AudioRecord and marks the
 * status prepared. startRecording then sets the recording status and runs run on a new thread. run
 * keeps reading while the status stays recording, so stopRecording ends it by changing the status,
 * with writes to status guarded by lock. After a finished recording, encode passes the raw file to
 * EncodeTask.
 */
package com.drasatia.talk.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.callback.RefreshListener;
import com.drasatia.talk.model.RecorderState;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音帮助类
 *
 */

public class AudioRecorderHelper implements Runnable {
    private static String TAG =  "AudioRecorderHelper";

    private static AudioRecorderHelper instance;


    /**
     * Creates the shared instance lazily on first call and keeps that call's context; later calls
     * return the same object whatever context they pass.
     */
    public static AudioRecorderHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecorderHelper(context);
        }
        return instance;
    }


    private Handler handler;


    private Context context;

    /**
     * Builds the AudioRecord only when none exists, so a recorder kept from an earlier session is
     * reused; either way the status becomes prepared, and startRecording also calls this to
     * recover after a release or a failed start.
     */
    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        if (this.audioRecord == null) {
            this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    sampleRate, channelConfig, audioFormat, bufferSize);
        }
        setStatus(RecorderState.STATUS_PREPARED);

    }

    String outputPath;

    /**
     * Set by run only when a recording loop ends without an exception.
     */
    File encodedFile;
    /**
     * Guards writes to status, which the worker thread polls once per frame.
     */
    private final Object lock = new Object();

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    RefreshListener refreshListener;

    public void setStatus(RecorderState status) {
        synchronized (lock) {
            this.status = status;
        }
    }

    private AudioRecord audioRecord;
    private int sampleRate = 16000;
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int channelCount = 1;// 指定声道数为1
    private int frameMillis = 20;// 一帧毫秒数
    /**
     * Bytes per read: 20 × 1 × 2 = 40, which holds 20 16-bit mono samples.
     */
    private final int frameBytes = frameMillis * channelCount * 2;
    /**
     * Twice the platform minimum for this rate and format; used only when building the
     * AudioRecord.
     */
    private final int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
            channelConfig, audioFormat) * 2;
    RecorderState status;

    public RecorderState getStatus() {
        return status;
    }

    private AudioRecorderHelper(Context context) {
        TAG = getClass().getSimpleName();
        this.context = context;
    }

    /**
     * 开始录音
     */
    public void startRecording() {
        // Any status other than prepared, or a missing recorder, goes back through setOutputPath
        // with the last path, which builds a recorder only when none exists.
        if (getStatus() != RecorderState.STATUS_PREPARED || audioRecord == null) {
            setOutputPath(outputPath);
        }
        // The status must already read recording when the worker starts, or run's loop exits at
        // once.
        this.setStatus(RecorderState.STATUS_RECORDING);
        try {
            this.audioRecord.startRecording();
            new Thread(this).start();
        } catch (Exception e) {
            e.printStackTrace();
            // recording could not be started
            handler.sendEmptyMessage(1006);
            // Releasing and nulling the recorder after a failed start makes the next
            // startRecording build a new one.
            audioRecord.release();
            audioRecord = null;
        }
    }


    /**
     * 停止录音
     */
    public void stopRecording() {
        // Changing the status is what ends run's loop after its current frame; only the recording
        // and cancel statuses are acted on.
        if (getStatus() == RecorderState.STATUS_RECORDING) {
            audioRecord.stop();
            this.setStatus(RecorderState.STATUS_FINISHED);
        } else if (getStatus() == RecorderState.STATUS_CANCEL) {
            // A cancelled recording goes back to prepared, so the next start reuses this recorder
            // without rebuilding it.
            audioRecord.stop();
            setStatus(RecorderState.STATUS_PREPARED);
        }


    }

    /**
     * 释放录音
     */
    public void releaseRecorder() {
        // With the status released, the next startRecording builds a new recorder through
        // setOutputPath.
        audioRecord.release();
        audioRecord = null;
        this.setStatus(RecorderState.STATUS_RELEASED);

    }

    public void setHandler(Handler handler) {
        this.handler = handler;

    }

    public void setMaxDuration(int second) {

    }


    public boolean recording;

    /**
     * 录音并写入文件
     */
    @Override
    public void run() {
        FileOutputStream fos = null;
        try {
            // setHandler must have been called first: with no handler this line throws, the outer
            // catch sends nothing, and no audio is recorded.
            recording = true;
            // recording started
            handler.sendEmptyMessage(1003);

            fos = openOutputStream(outputPath);

            // A null handler also ends the loop.
            while (getStatus() == RecorderState.STATUS_RECORDING
                    && handler != null) {
                byte[] frame = new byte[frameBytes];
                int retBytes = audioRecord.read(frame, 0, frameBytes);

                try {
                    Log.d(TAG, "Writing to stream");
                    fos.write(frame);
                } catch (IOException e) {
                    Log.e(TAG, e.getLocalizedMessage(), e);
                }

                // Level is the high byte of the largest absolute 16-bit little-endian sample in the
                // frame, 0 to 128. For example, samples {300, -23040} give 90.
                int db = 0;
                for (int i = 0; i + 1 < frame.length; i += 2) {
                    int level = Math.abs((short) ((frame[i + 1] << 8) | (frame[i] & 0xff))) >> 8;
                    if (level > db) {
                        db = level;
                    }
                }

                AppManager.log('d',TAG, "分贝值:" + db + "文件长：" + retBytes);


                // current volume level
                Message msg = handler.obtainMessage();
                msg.what = 1005;
                msg.obj = db;
                // One level message per 40-byte frame, with the level boxed as an Integer in obj.
                handler.sendMessage(msg);

            }
            fos.flush();
            // recording ended
            handler.sendEmptyMessage(1004);
            // Reached only on the normal exit path, after the end message has been sent.
            encodedFile =StorageUtil.getInstance(context).getOrCreateExternalFile("voices/", "audio_description_source.opus");
        } catch (Exception e) {
            e.printStackTrace();
            if (handler != null) {
                handler.sendEmptyMessage(1006);
            }
        } finally {
            recording = false;
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getLocalizedMessage(), e);
                }
            }
        }

    }

    /**
     * Calls ToastUtil.prepareFile, then opens the file with append set, so new bytes follow
     * whatever it holds when opened; returns null if it cannot be opened, and run then fails into
     * its 1006 message.
     */
    private FileOutputStream openOutputStream(String path) {
        // Open output file
        File outputFile = new File(path);
        ToastUtil.prepareFile(outputFile);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outputFile, true);
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
        return fos;
    }

    public File getEncodedFile() {
        return encodedFile;
    }

    /**
     * Call only after a recording has finished, since EncodeTask dereferences encodedFile, which
     * run sets only at the end of a normal recording.
     */
    public void encode() {
        new Thread(new EncodeTask(this)).start();
    }


}
