/*
 * Plays voice clips through a player from PlayerFactory, taking either a local path or a URL. A
 * URL is looked up in the ImageLoader disk cache. If that gives no valid file, FileDownloadHandler
 * downloads it and AudioDownloadCallback handles the result. Undecoded files go through
 * transcodeAndPlay, which decodes with OpusFileTask, and DecodeCallback then calls playPrepared on
 * the output. The class registers itself as the player's PlayStateListener and forwards each state
 * event to its own optional listener. The helper callbacks in this package also report to that
 * listener.
 */
package com.drasatia.talk.library;

import android.text.TextUtils;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.audio.PlayerFactory;
import com.drasatia.talk.callback.PlayStateListener;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class AudioPlayer implements PlayStateListener {
    private com.drasatia.talk.callback.AudioPlayer player;
    static String TAG = "AudioPlayFileTask";

    /**
     * Package-visible so AudioDownloadCallback and DecodeCallback can report progress codes to the
     * same listener.
     */
    PlayStateListener listener;

    private FileDownloadHandler downloadTask;
    /**
     * Computed once at class load from the internal storage path. AudioDownloadCallback copies
     * finished downloads to this path.
     */
    final static String PLAY_SOURCE_PATH = StorageUtil.getInstance().getInternalPath() + "voices/audio_play_source.opus";

    public void setListener(PlayStateListener listener) {
        this.listener = listener;
    }

    public AudioPlayer(boolean isLooping) {
        // TAG is static, so each new instance overwrites it for all instances and for
        // DecodeCallback's log lines.
        TAG = getClass().getSimpleName();
        player = PlayerFactory.createPlayer();
        player.setPlayStateListener(this);
        player.setLooping(isLooping);
    }

    /**
     * Pauses first, then releases the player, clears the listener and cancels any pending
     * download. Because player is null afterwards, playPrepared skips setSource.
     */
    public void release() {
        stopIfPlaying();
        player.release();
        listener = null;
        player = null;
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        downloadTask = null;
    }

    public void playPath(String path, boolean isDecoded) {
        // 停止播放的本地播放操作
        stopIfPlaying();
        File file = new File(path);
        playFile(file, isDecoded);
    }

    /**
     * 播放编码后的音频文件，如果缓存中不存在，则下载到缓存中
     *
     * @param url
     */
    public void playCached(String url) {
        // 停止播放的本地播放操作
        stopIfPlaying();

        // A download that is still running is cancelled before a new one may start.
        if (downloadTask != null) {
            downloadTask.cancel();
        }

        // A null or empty URL is reported as onProgress(0), the same code that playFile uses for
        // an invalid file.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onProgress(0);
            }
        } else {
            File file = ImageLoader.getInstance().getDiskCache().get(url);
            if (!ToastUtil.isFileValid(file)) {
                // 文件不存在则下载文件
                downloadTask = new FileDownloadHandler(url, new AudioDownloadCallback(this));
                downloadTask.start();
            } else {
                transcodeAndPlay(file);
            }
        }
    }

    private void playFile(File file, boolean isDecoded) {
        if (ToastUtil.isFileValid(file)) {
            if (!isDecoded) {
                // 信息合法且未解码
                transcodeAndPlay(file);
            } else {
                // 信息合法且已解码
                playPrepared(file);
            }
        } else {
            // 信息不合法，返回
            if (listener != null) {
                listener.onProgress(0);
            }
        }
    }

    void transcodeAndPlay(File in) {
        File out = StorageUtil.getInstance().createFileAtPath(com.drasatia.talk.callback.AudioPlayer.PLAY_SOURCE_PATH);
        // The decode target is the callback AudioPlayer's PLAY_SOURCE_PATH, which is created
        // first. DecodeCallback keeps the created File and plays it when decoding reports
        // finished.
        OpusFileTask.decodeFile(in.getAbsolutePath(), com.drasatia.talk.callback.AudioPlayer.PLAY_SOURCE_PATH, new DecodeCallback(this, out));
    }

    final void playPrepared(File file) {
        if (player != null) {
            player.setSource(file);
        }
    }

    /**
     * Pauses rather than releases, so the same player can take a new source afterwards.
     */
    private void stopIfPlaying() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void onPrepared() {
        AppManager.log('i', TAG, "audio play start");
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onStarted() {
        if (listener != null) {
            listener.onStarted();
        }
    }

    @Override
    public void onPaused() {
        AppManager.log('w', TAG, "audio play stop");
        if (listener != null) {
            listener.onPaused();
        }
    }

    @Override
    public void onCompleted() {
        AppManager.log('w', TAG, "audio play finish");
        if (listener != null) {
            listener.onCompleted();
        }
    }

    @Override
    public void onStopped() {
        AppManager.log('i', TAG, "audio play tick");
        if (listener != null) {
            listener.onStopped();
        }
    }

    @Override
    public void onProgress(int state) {
        // Every state code is logged at error level. Code 4 also shows a toast before the code is
        // forwarded.
        AppManager.log('e', TAG, "audio play error-->" + state);
        // 通话中无法播放
        if (state == 4) {
            ToastUtil.showToast("通话中不能播放");
        }
        if (listener != null) {
            listener.onProgress(state);
        }
    }

}
