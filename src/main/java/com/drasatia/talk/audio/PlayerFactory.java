/*
 * Plays a file of raw 16-bit mono PCM at 16 kHz through an AudioTrack on the voice-call stream,
 * copying it chunk by chunk in run on a worker thread. One process-wide instance is built lazily
 * under lock; lock also orders starting playback against release, and release clears instance so
 * later starts are refused. The playing flag is shared by caller and worker: setSource or play
 * sets it and starts run, while pause or release clears it to end the loop. ProximityAudioManager
 * calls the allow methods, and a looping sound moved to the earpiece is paused and restarted once
 * its loop exits.
 */
package com.drasatia.talk.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.callback.AudioPlayer;
import com.drasatia.talk.callback.MessageHandlerListener;
import com.drasatia.talk.callback.PlayStateListener;
import com.drasatia.talk.library.WeakHandler;
import com.drasatia.talk.util.IoUtils2;
import com.drasatia.talk.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PlayerFactory implements AudioPlayer, MessageHandlerListener,
        ProximityAudioManager.ProximityCallback, Runnable {
  private static String TAG =  "AudioPlayImpl";

    private WeakHandler handler;

    private File source;
    private PlayStateListener listener;
    private boolean looping;
    private AudioTrack audioTrack;
    private boolean playing = false;
    /**
     * Codes the worker sends through handler and onMessage reads back; MSG_ERROR is also passed
     * straight to listener.onProgress when a call is active.
     */
    private static final int MSG_PREPARED = 0, MSG_COMPLETED = 1, MSG_PAUSED = 2,
            MSG_PROGRESS = 3, MSG_ERROR = 4;
    private Context context;
    private int sampleRate = 16000;
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Sized from AudioRecord's minimum for the same rate and format; serves as both the AudioTrack
     * buffer and the read chunk.
     */
    private final int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
            channelConfig, audioFormat);

    /**
     * Set when playback is paused for the earpiece; playback starts again once the play loop ends.
     */
    private boolean replayPending;


    /**
     * Builds the track and the default source, then starts the proximity manager with this player
     * as its callback.
     */
    private PlayerFactory(Context context) {
        TAG = getClass().getSimpleName();
        this.context = context;
        initTrack();
        ProximityAudioManager.INSTANCE.start();
        ProximityAudioManager.INSTANCE.setCallback(this);
    }

    private static volatile PlayerFactory instance;
    private static final Object lock = new Object();

    /**
     * Double-checked creation on the volatile instance; the application context is stored rather
     * than the context passed in.
     */
    public static PlayerFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new PlayerFactory(context.getApplicationContext());
            }
        }

        return instance;
    }

    public static PlayerFactory createPlayer() {
        return getInstance(JuziApplication.mContext);
    }

    /**
     * Returns null after release until getInstance runs again.
     */
    public static PlayerFactory getCurrentPlayer() {
        return instance;
    }

    private void initTrack() {
        audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate,
                channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
        source = new File(PLAY_SOURCE_PATH);
        handler = new WeakHandler(this);
    }

    public void startPlayback() {

        // Holding lock keeps release from running between the instance check and the thread start;
        // each start switches the audio route first.
        synchronized (lock) {
            if (instance == null) {
                AppManager.log('w',TAG, "audio play has released");
            } else {
                ProximityAudioManager.INSTANCE.switchAudioRoute();
                playing = true;
                new Thread(this).start();
            }
        }
    }

    private FileInputStream openStream(File file) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
        return fileInputStream;
    }


    /**
     * Stop is skipped for an uninitialized track, and an IllegalStateException from stop is
     * printed rather than thrown.
     */
    private void stopTrack(AudioTrack track) {
        if (track.getState() == AudioTrack.STATE_INITIALIZED) {
            try {
                track.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setPlayStateListener(PlayStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }


    @Override
    public void play() {
        // Replays the current source through setSource, so it is also refused during a call.
        setSource(source);
    }

    @Override
    public void setSource(File file) {
        // During a phone call nothing starts, and the listener gets onProgress with the error code
        // instead of onPrepared.
        if(ToastUtil.isInCall()){
            if(listener!=null){
                listener.onProgress(MSG_ERROR);
            }
        }else{
            this.source = file;
            startPlayback();
            if (listener != null) {
                // Fires right after the worker thread starts, before any audio is written.
                listener.onPrepared();
            }
        }
    }

    @Override
    public void pause() {
        // Clearing playing makes run leave its loop on its next pass without sending
        // MSG_COMPLETED.
        if (playing) {
            playing = false;
        }
        stopTrack(audioTrack);
        if (listener != null) {
            listener.onPaused();
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
        // After this, startPlayback only logs a warning, while getInstance would build a new
        // player.
        synchronized (lock) {
            instance = null;
            playing = false;
            releaseTrack(audioTrack);
            ProximityAudioManager.INSTANCE.stop();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }


    @Override
    public void run() {

        FileInputStream fis = openStream(source);
        if (fis != null) {
            BufferedInputStream is = new BufferedInputStream(fis);
            synchronized (lock) {
                // An uninitialized track reports an error and closes the stream instead of
                // playing.
                if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                    handler.sendEmptyMessage(MSG_ERROR);
                    IoUtils2.closeQuietly((Closeable) is);
                    return;
                }
                // play is skipped if pause or release cleared playing before the worker got here.
                if (playing)
                    audioTrack.play();
            }

            double currentStepPosition = 0;
            final byte[] buffer = new byte[bufferSize];

            // An empty file counts as one byte, so maxlength stays above zero; its first read
            // returns -1 and the loop ends.
            long slength = source.length();
            if (slength == 0) {
                slength = slength + 1;
            }
            final long maxlength = slength;
            long systemPreTime = System.currentTimeMillis();
            long systemPostTime = 0;
            while (playing && currentStepPosition <= maxlength) {
                systemPostTime = System.currentTimeMillis();
                if ((systemPostTime - systemPreTime) >= 1000) {
                    handler.sendEmptyMessage(MSG_PROGRESS);//update progress every second
                    systemPreTime = systemPostTime;
                }

                try {
                    int len = is.read(buffer);

                    if (len != -1) {
                       // With full reads, the first read brings the position to exactly bufferSize
                       // and is dropped, while the second brings it to twice that and is written;
                       // short reads keep being dropped until the total passes bufferSize.
                       currentStepPosition += len;
                        if (currentStepPosition <= bufferSize) {// 跳过文件开头一个buffer的内容，不播放
                        } else {
                            this.audioTrack.write(buffer, 0, len);
                            audioTrack.flush();
                        }
                    } else {
                        break;
                    }
                } catch (IOException e) {
                    handler.sendEmptyMessage(MSG_ERROR);
                    playing = false;
                    e.printStackTrace();
                    break;
                } catch (Exception e) {
                    playing = false;
                    handler.sendEmptyMessage(MSG_ERROR);
                    e.printStackTrace();
                }
            }
            // Still true only when the file ran out normally, so pause, release or an error send
            // no completion.
            if (playing) {
                handler.sendEmptyMessage(MSG_COMPLETED);
            }
            playing = false;
            stopTrack(audioTrack);
            IoUtils2.closeQuietly((Closeable) is);

            // After an earpiece pause, play restarts the same source on a new worker; the flag is
            // cleared only after that call returns.
            if (replayPending) {
                play();
                replayPending = false;
            }
        } else {
            handler.sendEmptyMessage(MSG_ERROR);
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Turns a message's MSG_ code into a listener call; messages are dropped while no listener
        // is set.
        if (listener != null) {
            switch (msg.what) {
                case MSG_PREPARED:
                    listener.onPrepared();
                    break;
                case MSG_COMPLETED:
                    listener.onCompleted();
                    break;
                case MSG_PAUSED:
                    listener.onPaused();
                    break;
                case MSG_PROGRESS:
                    listener.onStopped();
                    break;
                case MSG_ERROR:
                    listener.onProgress(MSG_PROGRESS);
                    break;
            }
        }
    }


    /**
     * Only an initialized track is stopped and released; the field keeps the released object.
     */
    private void releaseTrack(AudioTrack track) {
        if (track.getState() == AudioTrack.STATE_INITIALIZED) {
            track.stop();
            track.release();
        }
    }

    /**
     * The speaker route is allowed only for a looping sound that is playing, and allowing it
     * cancels any restart queued by allowEarpiece.
     */
    @Override
    public boolean allowSpeaker() {
        boolean allowed = false;
        if (looping) {
            replayPending = false;
            allowed = isPlaying();
        } else {
            AppManager.log('w',TAG, "disable sensor,ignore");
        }
        return allowed;
    }

    @Override
    public boolean allowHeadsetRoute() {
        return isPlaying();
    }

    /**
     * Always refuses the earpiece; a looping sound that is playing is paused instead and queued
     * for restart, and the restart goes through startPlayback, which switches the route again.
     */
    @Override
    public boolean allowEarpiece() {
        if (!looping) {
            AppManager.log('w',TAG, "disable sensor,ignore");
        } else if (isPlaying()) {
            replayPending = true;
            pause();
        }
        return false;
    }

    /**
     * audioTrack is assigned in the constructor and never set to null in this class, so this
     * returns true for any instance.
     */
    @Override
    public boolean dispatchKey(int keyCode, KeyEvent event) {
        return audioTrack != null;
    }

}
